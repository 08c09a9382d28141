/*
 * Turns server JSON objects into CollectionModel and MediaModel instances, one object per call.
 * Both methods read the required "id" and "name" keys first, then optional keys only when they are
 * present. Any JSONException is printed and swallowed, so callers always get a model back, filled
 * only up to the key that failed. Cover and stream URLs are built from UrlFactory.mediaBase() when
 * the data does not carry them.
 */
package apps.qinqinxiong.com.qqbearsong.model.json;

import apps.qinqinxiong.com.qqbearsong.config.UrlFactory;
import apps.qinqinxiong.com.qqbearsong.model.CollectionModel;
import apps.qinqinxiong.com.qqbearsong.model.MediaModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelParser {
	/**
	 * nCid and nType must be read before the cover branch that uses them. For any type other than
	 * 1 or 2, strPic is not assigned here. Example: id 7 with type 1 gives mediaBase() +
	 * "/audio_pic/7.jpg".
	 */
	public static CollectionModel parseCollection(JSONObject o) {
		CollectionModel collection = new CollectionModel();
		try {
			collection.nCid = o.getInt("id");
			collection.strName = o.getString("name");
			if(o.has("res")) { collection.strRes = o.getString("res"); }
			if(o.has("count")) { collection.nCnt = o.getInt("count"); }
			if(o.has("desc")) {collection.strDesc = o.getString("desc"); }
			if(o.has("album")) { collection.strAlbum = o.getString("album"); }
			if(o.has("tId")) { collection.nTid = o.getInt("tId"); }
			if(o.has("type")) { collection.nType = o.getInt("type"); }
			// Type 1: cover is derived from the collection id, type 2: cover comes with the data
			if(1 == collection.nType) {
				collection.strPic = UrlFactory.mediaBase() + "/audio_pic/" + collection.nCid + ".jpg";
			} else if(2 == collection.nType) {
				if(o.has("pic")) { collection.strPic = o.getString("pic"); }
			}
			if(o.has("playcnt")) { collection.nPlayCnt = o.getInt("playcnt"); }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return collection;
	}

	/**
	 * An explicit "url" always wins; only when it is absent does type 1 build one, e.g. cId 12 and
	 * id 345 give mediaBase() + "/audio/12/345.aac". Any "vip" value other than 0 counts as true.
	 * "type" is read before the url branch because that branch depends on it.
	 */
	public static MediaModel parseMedia(JSONObject o) {
		MediaModel media = new MediaModel();
		try {
			media.nRid = o.getInt("id");
			media.strName = o.getString("name");
			if(o.has("pic")) { media.strPic = o.getString("pic"); }
			if(o.has("res")) { media.strRes = o.getString("res"); }
			if(o.has("album")) { media.strAlbum = o.getString("album"); }
			if(o.has("cId")) { media.nCid = o.getInt("cId"); }
			if(o.has("vip")) { media.bVip = (0 == o.getInt("vip")) ? false : true; }
			if(o.has("playcnt")) { media.nPlayCnt = o.getInt("playcnt"); }
			if(o.has("type")) { media.nType = o.getInt("type"); }
			if(o.has("url")) {
				media.strUrl = o.getString("url");
			} else if(1 == media.nType) {
				// Audio without an explicit url is served by collection and resource id
				media.strUrl = UrlFactory.mediaBase() + "/audio/" + media.nCid + "/" + media.nRid + ".aac";
			}
			// This line is reached only when every read above succeeded, so a model from a failed
			// parse does not get bDown set here.
			media.bDown = false;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return media;
	}
}
