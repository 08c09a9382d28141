/*
 * Checks that SettingsStore keeps values separately by group and key, and that loading a config
 * string into AppConfig changes only the keys that string contains.
 */
package apps.qinqinxiong.com.qqbearsong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apps.qinqinxiong.com.qqbearsong.config.AppConfig;
import apps.qinqinxiong.com.qqbearsong.config.SettingsStore;

import static org.junit.Assert.assertEquals;

/** SettingsStore keeps preferences by group and key, and reads the server config into AppConfig. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
    @Test
    public void preferencesRoundTripAndConfigKeepsMissingKeys() {
        SettingsStore store = SettingsStore.getInstance();
        // A key that was never saved reads back as an empty string, not null.
        assertEquals("", store.getPreference("StrQQXConfigGroup", "StrQQXConfigKEY"));
        store.savePreference("StrQQXConfigGroup", "StrQQXConfigKEY", "{\"clientId\":\"a\"}");
        assertEquals("{\"clientId\":\"a\"}", store.getPreference("StrQQXConfigGroup", "StrQQXConfigKEY"));
        assertEquals("", store.getPreference("OtherGroup", "StrQQXConfigKEY"));

        AppConfig.clientSecret = "kept";
        store.loadServerConfig(store.getPreference("StrQQXConfigGroup", "StrQQXConfigKEY"));
        assertEquals("a", AppConfig.clientId);
        // The JSON has no clientSecret, so the value set before loading stays.
        assertEquals("kept", AppConfig.clientSecret);
    }
}
