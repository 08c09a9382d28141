package apps.qinqinxiong.com.qqbearsong.config;

import apps.qinqinxiong.com.qqbearsong.App;

import com.solmetec.apps.qqbearsong.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * URLs of the content server, whose base is the JVM setting qqbearsong.server, else the string
 * resource server_url. A request carries
 * the page the caller last received (0 at first); the server answers with the next one.
 */
public class UrlFactory {
    /**
     * For example E_A_LIIST, 7, 0 gives <server_url>/api/e_a_liist?id=7&page=0.
     */
    public static String buildUrl(URL_TYPE type, long id, int page) {
        return System.getProperty("qqbearsong.server", App.getAppInstance().getString(R.string.server_url)) + "/api/"
                + type.name().toLowerCase(Locale.US) + "?id=" + id + "&page=" + page;
    }

    /**
     * Base of the media host that ModelParser builds audio cover and file URLs on: the string
     * resource media_url, or the JVM setting qqbearsong.server, whose server (the stand-in) also
     * serves the media.
     */
    public static String mediaBase() {
        return System.getProperty("qqbearsong.server", App.getAppInstance().getString(R.string.media_url));
    }

    /**
     * The plaintext that HttpHelper encrypts into every request body.
     */
    public static String buildAuthJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("app", "qqbearsong");
            o.put("ver", App.getVersionName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o.toString();
    }
}
