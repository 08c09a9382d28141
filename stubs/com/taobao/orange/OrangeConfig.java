// Stand-in for the Orange remote configuration client (com.taobao.orange.OrangeConfig, the members
// the player calls). Values come from, in order: the JVM property "orange.<namespace>.<key>", the
// settings file (JVM property "orange.settings", else stubs/orange/settings.properties, lines
// "<namespace>.<key>=<value>"), else the caller's default. Nothing is fetched from a server.
package com.taobao.orange;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class OrangeConfig {
    private static final OrangeConfig instance = new OrangeConfig();
    private Properties settings;

    public static OrangeConfig getInstance() {
        return instance;
    }

    public String getConfig(String namespace, String key, String defaultValue) {
        String name = namespace + "." + key;
        String value = System.getProperty("orange." + name);
        if (value == null) {
            value = settings().getProperty(name);
        }
        return value != null ? value : defaultValue;
    }

    /** Every key of a namespace with its value, from the settings file and the JVM properties. */
    public Map<String, String> getConfigs(String namespace) {
        Map<String, String> configs = new HashMap<String, String>();
        String prefix = namespace + ".";
        for (String name : settings().stringPropertyNames()) {
            if (name.startsWith(prefix)) {
                configs.put(name.substring(prefix.length()), settings().getProperty(name));
            }
        }
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("orange." + prefix)) {
                configs.put(name.substring(prefix.length() + 7), System.getProperty(name));
            }
        }
        return configs;
    }

    private synchronized Properties settings() {
        if (settings == null) {
            settings = new Properties();
            String path = System.getProperty("orange.settings", "stubs/orange/settings.properties");
            try (InputStream in = new FileInputStream(path)) {
                settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                // No settings file: every key takes its default.
            }
        }
        return settings;
    }
}
