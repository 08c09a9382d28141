/*
 * Null-tolerant readers for org.json objects. Lookups that fail or find nothing return a default
 * or null instead of throwing, and getString adds only a null check before reusing optString.
 */
package apps.qinqinxiong.com.qqbearsong.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * Return default value if {@code key} cannot be found or its value is empty
     */
    public static String optString(JSONObject json, String key, String defaultValue) {
        // The value starts at the default, so a missing key, an empty string or a JSON error all
        // return it; for example {"a":""} with key a gives the default.
        String value = defaultValue;
        try {
            if (json != null && json.has(key)) {
                String temp = json.getString(key);
                if (!StringUtils2.isEmpty(temp)) {
                    value = temp;
                }
            }
        } catch (JSONException e) {
        }
        return value;
    }

    /**
     * Return {@code null} if child JSON cannot be found
     */
    public static JSONObject optJSONObject(JSONObject parent, String key) {
        try {
            if (parent != null && parent.has(key)) {
                // This throws when the value is not an object, and the catch below turns that into
                // null.
                return parent.getJSONObject(key);
            }
        } catch (Exception e) {
        }
        return null;
    }

    private static void checkNotNull(JSONObject json) throws JSONException {
        if (json == null) {
            throw new JSONException("json is null");
        }
    }

    public static String getString(JSONObject json, String key) throws JSONException {
        // Only a null object throws here; a missing or empty key returns "".
        checkNotNull(json);
        return optString(json, key, "");
    }

}
