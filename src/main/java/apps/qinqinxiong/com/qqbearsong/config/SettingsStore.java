package apps.qinqinxiong.com.qqbearsong.config;

import android.content.Context;
import android.content.SharedPreferences;

import apps.qinqinxiong.com.qqbearsong.App;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * String preferences kept in one SharedPreferences file per group, and the server config that
 * fills AppConfig.
 */
public class SettingsStore {
    private static final SettingsStore INSTANCE = new SettingsStore();

    private SettingsStore() {
    }

    public static SettingsStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences(String group) {
        return App.getAppInstance().getSharedPreferences(group, Context.MODE_PRIVATE);
    }

    /**
     * Empty string when the key was never saved.
     */
    public String getPreference(String group, String key) {
        return preferences(group).getString(key, "");
    }

    public void savePreference(String group, String key, String value) {
        preferences(group).edit().putString(key, value).apply();
    }

    /**
     * The config is a JSON object, e.g. {"clientId":"…","clientSecret":"…"}; a missing key keeps
     * the current value.
     */
    public void loadServerConfig(String config) {
        try {
            JSONObject o = new JSONObject(config);
            AppConfig.clientId = o.optString("clientId", AppConfig.clientId);
            AppConfig.clientSecret = o.optString("clientSecret", AppConfig.clientSecret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
