/*
 * Requests a video's play info from the UPS server and hands it to a callback. request builds one
 * GET URL from the ReservedWords fields, the request id and any extras. fetch then opens the
 * connection, reads the whole body and lets the DefaultParser turn it into a VideoInfo, filling an
 * UpsResult along the way. While an attempt ends with no HTTP answer at all, request tries again
 * with the next timeout of the configured schedule. It then fills a KeywordTable from the request
 * and the answer and calls back on its worker thread, which reads host, requestId and timeouts
 * when it runs, so set them before calling request.
 */
package com.youku.upsplayer;

import android.content.Context;

import com.youku.antitheftchain.interfaces.AntiTheftChainParams;
import com.youku.playerservice.data.request.service.UpsRequestConfig;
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
    private String host;
    /**
     * Connect timeouts in milliseconds, taken from the UpsRequestConfig. request reads only
     * indexes from 1 on, because the first attempt uses the listener's connectTimeout. Null, as
     * the two-argument constructor leaves it, means a single attempt.
     */
    private int[] timeouts;
    /**
     * Sent as request_id, but only when not null.
     */
    private String requestId;
    private int retryMode;
    private int networkType;

    public UpsClient(Context context, DefaultParser parser) {
        this.context = context;
        this.parser = parser;
    }

    /**
     * The only constructor that sets a retry schedule.
     */
    public UpsClient(Context context, UpsRequestConfig config) {
        this(context, new DefaultParser());
        this.timeouts = config.timeouts;
    }

    /** The server, with its scheme: "http://127.0.0.1:8080". Null or empty: defaultHost. */
    public void setHost(String host) {
        this.host = host;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRetryMode(int retryMode) {
        this.retryMode = retryMode;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void fetchVideoUrl(ReservedWords params, Map<String, String> extras,
            UpsListener options, UpsCallback callback) {
        request(params, extras, options, callback);
    }

    public void setAntiTheftParams(AntiTheftChainParams params) {
        this.antiTheftParams = params;
    }

    /**
     * Returns at once. options and callback must not be null, since the worker thread dereferences
     * both; the callback runs on that thread, named UpsClient.
     */
    public void request(final ReservedWords params, final Map<String, String> extras,
            final UpsListener options, final UpsCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpsResult result = new UpsResult();
                String url = buildUrl(params, extras);
                VideoInfo info = fetch(url, options, options.connectTimeout, result);
                // Each further timeout of the retry schedule is one more attempt while no answer
                // came at all.
                for (int i = 1; timeouts != null && i < timeouts.length && result.resultCode == -1; i++) {
                    // A fresh result per attempt, so the message and success of a failed try don't
                    // carry over.
                    result = new UpsResult();
                    info = fetch(url, options, timeouts[i], result);
                }
                // The table echoes the request's ids; psid, client address and title stay null
                // when no info came back.
                KeywordTable table = new KeywordTable();
                table.utdid = params.utid;
                table.uid = params.uid;
                table.ccode = params.ccode;
                table.clientId = params.clientId;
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

    private String buildUrl(ReservedWords params, Map<String, String> extras) {
        // A null or empty host falls back to defaultHost; version always comes first, and every
        // other field follows as &key=value.
        StringBuilder url = new StringBuilder(host == null || host.isEmpty() ? defaultHost : host)
                .append("/ups/get.json?version=").append(params.version);
        String[][] query = {
                {"vid", params.vid}, {"video_id", params.videoId}, {"play_url", params.playUrl},
                {"backup_url", params.backupUrl}, {"owner_id", params.ownerId}, {"drm_type", params.drm},
                {"guid", params.guid}, {"show_stage", params.showStage}, {"caption_lang", params.captionCode},
                {"h265", params.h265}, {"net_speed", params.netSpeed},
                {"preload", params.preload}, {"brand", params.brand}, {"load_mode", params.loadMode},
                {"cache_mode", params.cacheMode}, {"uid", params.uid}, {"yktk", params.yktk},
                {"stoken", params.stoken}, {"ptoken", params.ptoken},
                {"encryptR_client", params.encryptRClient}, {"key_index", params.keyIndex},
                {"retry", params.retry}, {"dolby_type", params.dolbyType}, {"request_id", requestId},
                {"ccode", params.ccode}, {"client_ts", params.clientTs},
                {"utid", params.utid}, {"client_id", params.clientId},
                {"password", params.password}, {"media_type", params.mediaType},
                {"device_model", params.deviceModel}, {"os_ver", params.osVer},
                {"app_ver", params.appVer}, {"network", params.network},
                {"mac", params.mac}, {"system_info", params.systemInfo}};
        for (String[] pair : query) {
            // Pairs with a null value are left out, so the server sees only the fields that were
            // set, in the order of this array.
            if (pair[1] != null) {
                url.append('&').append(pair[0]).append('=').append(encode(pair[1]));
            }
        }
        // Extras come after the fixed fields; their keys are appended as given and only their
        // values are encoded.
        if (extras != null) {
            for (Map.Entry<String, String> e : extras.entrySet()) {
                url.append('&').append(e.getKey()).append('=').append(encode(e.getValue()));
            }
        }
        return url.toString();
    }

    /**
     * URL-encodes as UTF-8 form data, so "a b&c" becomes "a+b%26c"; if encoding throws, the raw
     * value is used.
     */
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
    private VideoInfo fetch(String url, UpsListener options, int connectTimeout, UpsResult result) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(options.readTimeout);
            if (options.userAgent != null) {
                conn.setRequestProperty("User-Agent", options.userAgent);
            }
            if (options.cookie != null) {
                conn.setRequestProperty("Cookie", options.cookie);
            }
            // getResponseCode sends the request. If it throws, resultCode is still 0, and the
            // catch turns that into -1, the mark request's retry loop looks for.
            result.resultCode = conn.getResponseCode();
            if (result.resultCode != 200) {
                result.message = conn.getResponseMessage();
                return null;
            }
            // All bytes are collected first and decoded once, so a UTF-8 character split across
            // two 8192-byte reads still decodes whole.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            }
            // A 200 whose body has no "data" object gives null, so success is false while
            // resultCode stays 200.
            VideoInfo info = parser.parse(body.toString("UTF-8"));
            result.success = info != null;
            return info;
        } catch (Exception e) {
            // Only an attempt that got no status becomes -1; an exception after a status, as while
            // reading or parsing, keeps that status.
            if (result.resultCode == 0) {
                result.resultCode = -1;
            }
            result.message = e.toString();
            return null;
        } finally {
            // Runs on every path, the early return for a non-200 status included.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
