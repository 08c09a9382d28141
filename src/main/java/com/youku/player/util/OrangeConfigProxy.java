/*
 * Reads a string config value from the OrangeConfig library when that class is on the classpath,
 * and returns the caller's default otherwise. Each lookup and its result are logged through
 * PlayerLog at debug level.
 */
package com.youku.player.util;

import com.taobao.orange.OrangeConfig;

public class OrangeConfigProxy {

    private static boolean orangeAvailable = false;

    static {
        // Probed once at class load. The OrangeConfig branch in getConfig runs only when this
        // lookup succeeded.
        try {
            Class.forName("com.taobao.orange.OrangeConfig");
            orangeAvailable = true;
        } catch (ClassNotFoundException e) {
            orangeAvailable = false;
        }
    }

    OrangeConfigProxy() {
    }

    public static OrangeConfigProxy getInstance() {
        return OrangeConfigHolder.INSTANCE;
    }

    private ConfigProxy proxy;

    public String getConfig(String namespace, String key, String defVal) {
        // Starts as the default, so the default is returned whenever the Orange branch does not
        // run.
        String val = defVal;
        PlayerLog.debugWithTag("OrangeConfigProxy", "getConfig, namespace="
                + namespace + ", key=" + key + ", defVal=" + defVal);

        if (orangeAvailable) {
            val = OrangeConfig.getInstance().getConfig(namespace, key, defVal);
            PlayerLog.debugWithTag("OrangeConfigProxy", "getConfig from orange, val=" + val);
        } else if (proxy != null) {
            proxy.getConfig(namespace, key, defVal);
            PlayerLog.debugWithTag("OrangeConfigProxy", "getConfig from proxy, val=" + val);
        }

        return val;
    }

}
