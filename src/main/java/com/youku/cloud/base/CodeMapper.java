/*
 * Maps a client ID to a four-character code and returns "0002" for any key that is not in the
 * table.
 */
package com.youku.cloud.base;

import android.text.TextUtils;

import java.util.HashMap;

public class CodeMapper {
	/**
	 * Several IDs share a code: keys 09 through 15 all map to "0003", and keys 01 and 02 both map
	 * to "0004".
	 */
	private static HashMap<String, String> CODES = new HashMap<String, String>() {
	    {
	        put("CLIENT_ID_PLACEHOLDER_01", "0004");
	        put("CLIENT_ID_PLACEHOLDER_02", "0004");
	        put("CLIENT_ID_PLACEHOLDER_03", "0005");
	        put("CLIENT_ID_PLACEHOLDER_04", "0006");
	        put("CLIENT_ID_PLACEHOLDER_05", "0007");
	        put("CLIENT_ID_PLACEHOLDER_06", "0008");
	        put("CLIENT_ID_PLACEHOLDER_07", "0009");
	        put("CLIENT_ID_PLACEHOLDER_08", "000A");
	        put("CLIENT_ID_PLACEHOLDER_09", "0003");
	        put("CLIENT_ID_PLACEHOLDER_10", "0003");
	        put("CLIENT_ID_PLACEHOLDER_11", "0003");
	        put("CLIENT_ID_PLACEHOLDER_12", "0003");
	        put("CLIENT_ID_PLACEHOLDER_13", "0003");
	        put("CLIENT_ID_PLACEHOLDER_14", "0003");
	        put("CLIENT_ID_PLACEHOLDER_15", "0003");
	    }
	};

	/**
	 * A null or unknown key leaves code null, and the empty check then returns "0002". A known key
	 * returns its entry, for example "000A" for key 08.
	 */
	public static String lookupCode(String key) {
		String code = null;
		if (CODES.containsKey(key)) {
			code = CODES.get(key);
		}
		if (TextUtils.isEmpty(code)) {
			code = "0002";
		}
		return code;
	}
}
