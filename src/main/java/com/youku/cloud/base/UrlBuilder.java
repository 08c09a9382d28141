package com.youku.cloud.base;

import com.youku.cloud.player.YoukuProfile;
import com.youku.player.util.OrangeConfigProxy;

import java.net.URLEncoder;

/**
 * Builds the URLs of the config and pause-ad servers. The hosts are settings; timeOffset is the
 * server clock minus the device clock, in seconds, added to every timestamp sent.
 */
public class UrlBuilder {
    public static String configHost = "https://config.example";
    public static String adHost = "https://ad.example";
    public static long timeOffset = 0;

    private static long serverTime() {
        return System.currentTimeMillis() / 1000 + timeOffset;
    }

    /** The download permission ("custom" info) of a video. */
    public static String buildConfigUrl(String vid) throws Exception {
        // Orange player_network_config.config_domain, else configHost.
        String host = OrangeConfigProxy.getInstance().getConfig("player_network_config", "config_domain", configHost);
        return host + "/player/custom?vid=" + URLEncoder.encode(vid, "UTF-8")
                + "&client_id=" + URLEncoder.encode(String.valueOf(YoukuProfile.CLIENT_ID), "UTF-8")
                + "&timestamp=" + serverTime();
    }

    /** The pause ad of a video at a quality, full screen or not. */
    public static String buildPlayUrl(String vid, String videoSeconds, int seg, boolean tvPlay, int playTime)
            throws Exception {
        // Orange player_network_ad.ad_domain, else adHost.
        String host = OrangeConfigProxy.getInstance().getConfig("player_network_ad", "ad_domain", adHost);
        return host + "/adv/pause?vid=" + URLEncoder.encode(vid, "UTF-8")
                + "&sec=" + URLEncoder.encode(videoSeconds, "UTF-8") + "&quality=" + seg
                + "&fullscreen=" + (tvPlay ? 1 : 0) + "&ps=" + playTime
                + "&client_id=" + URLEncoder.encode(String.valueOf(YoukuProfile.CLIENT_ID), "UTF-8")
                + "&timestamp=" + serverTime();
    }
}
