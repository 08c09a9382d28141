package com.youku.upsplayer;

import android.content.Context;

import com.youku.antitheftchain.interfaces.AntiTheftChainParams;
import com.youku.upsplayer.module.KeywordTable;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.parser.DefaultParser;
import com.youku.upsplayer.result.UpsResult;
import com.youku.upsplayer.short_.ReservedWords;
import com.youku.upsplayer.short_.UpsListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Asks the UPS server for a video's play info: a GET of host + "/ups/get.json" with the request
 * fields as query parameters, on its own thread; the callback runs on that thread.
 */
public class UpsClient {
    /** The UPS server used when none is set. */
    public static String defaultHost = "https://ups.example";

    private final Context context;
    private final DefaultParser parser;
    private AntiTheftChainParams antiTheftParams;

    public UpsClient(Context context, DefaultParser parser) {
        this.context = context;
        this.parser = parser;
    }

    public void setAntiTheftParams(AntiTheftChainParams params) {
        this.antiTheftParams = params;
    }

    public void request(final ReservedWords params, final Map<String, String> extras,
            final UpsListener options, final UpsCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpsResult result = new UpsResult();
                VideoInfo info = fetch(buildUrl(params, extras), options, result);
                KeywordTable table = new KeywordTable();
                table.utdid = params.charKeyword;
                table.ccode = params.longKeyword;
                table.clientId = params.gotoKeyword;
                if (info != null && info.getUps() != null) {
                    table.psid = info.getUps().psid;
                    table.clientNetIp = info.getUps().ups_client_netip;
                }
                if (info != null && info.getVideo() != null) {
                    table.title = info.getVideo().title;
                }
                result.keywordTable = table;
                callback.onVideoInfo(info, result);
            }
        }, "UpsClient").start();
    }

    private static String buildUrl(ReservedWords params, Map<String, String> extras) {
        StringBuilder url = new StringBuilder(defaultHost).append("/ups/get.json?vid=")
                .append(encode(params.intKeyword));
        String[][] query = {
                {"ccode", params.longKeyword}, {"client_ts", params.shortKeyword},
                {"utid", params.charKeyword}, {"client_id", params.gotoKeyword},
                {"password", params.switchKeyword}, {"media_type", params.elseKeyword},
                {"device_model", params.byteKeyword}, {"os_ver", params.breakKeyword},
                {"app_ver", params.newKeyword}, {"network", params.catchKeyword},
                {"mac", params.tryKeyword}, {"system_info", params.finallyKeyword}};
        for (String[] pair : query) {
            if (pair[1] != null) {
                url.append('&').append(pair[0]).append('=').append(encode(pair[1]));
            }
        }
        if (extras != null) {
            for (Map.Entry<String, String> e : extras.entrySet()) {
                url.append('&').append(e.getKey()).append('=').append(encode(e.getValue()));
            }
        }
        return url.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Fills result from the answer; returns the parsed info, or null when the request or the
     * parsing failed.
     */
    private VideoInfo fetch(String url, UpsListener options, UpsResult result) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(options.connectTimeout);
            conn.setReadTimeout(options.readTimeout);
            if (options.userAgent != null) {
                conn.setRequestProperty("User-Agent", options.userAgent);
            }
            result.resultCode = conn.getResponseCode();
            if (result.resultCode != 200) {
                result.message = conn.getResponseMessage();
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            }
            VideoInfo info = parser.parse(body.toString("UTF-8"));
            result.success = info != null;
            return info;
        } catch (Exception e) {
            if (result.resultCode == 0) {
                result.resultCode = -1;
            }
            result.message = e.toString();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
