/*
 * Chooses the retry-config name: the live-specific one when live is true, the plain one otherwise.
 */
package com.youku.player.util;

public class NetworkRetryConfig {

    public static String getConfigName(boolean live) {
        return live ? "network_retry_config_live" : "network_retry_config";
    }
}
