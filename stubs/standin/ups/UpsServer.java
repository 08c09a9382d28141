// Stands in for the UPS play-info service (GET /ups/get.json?vid=...), for its CDN and for the
// player config service's download permission (GET /player/custom?vid=...). Plain JDK HTTP server
// on 127.0.0.1. It answers every video id that the content catalog (stubs/content/catalog.json)
// names in its episodes' "vid", with the episode's name as title and the streams of its own data
// file (streams.json); an unknown id gets the answer's error node. It also stands in for the ad
// server: the pre-roll ads of a video in its play info, the pause-ad request (GET /adv/pause) and the
// ads' videos, images and monitor URLs, from its ads file (ads.json, next to streams.json). A video
// of "subtitles" in streams.json has a subtitle track: an ASS file next to it, served as well.
package standin.ups;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * UPS stand-in.
 *
 * <p>{@code /ups/get.json?vid=<vid>&...}: {"data": {ups, controller, video {id, encodeid, title,
 * seconds}, stream: [{stream_type, media_type "standard", audio_lang "default", width, height,
 * size, milliseconds_video/audio, m3u8_url, segs: [{fileid, size, total_milliseconds_video/audio,
 * cdn_url}]}]}}. An id the catalog does not name: {"data": {"error": {"code": -6001, "note"}}}.
 * A vid named in "shows" of the data file also gets that node as "show" (register/licence numbers);
 * one named in its "noM3u8" gets streams without m3u8_url. A vid in "videoStreams" is offered in
 * the stream types given there instead of "streams"; one named in "mp4" is offered as mp4: each
 * stream has stream_ext {type "mp4", one_seg_flag 1} and one segment, {@code <stream_type>/0.mp4}.
 * One named in its "subtitles" gets "subtitle": [{url, subtitle_lang "chs"}], the url
 * {@code /subtitle/<file>} serving the ASS file of that name from beside the data file.
 * No vid at all: HTTP 400.
 *
 * <p>CDN: {@code /cdn/<vid>/<stream_type>.m3u8} (an HLS list of the segments) and
 * {@code /cdn/<vid>/<stream_type>/<n>.ts}: the segment, as many placeholder bytes as the answer
 * says it has (the stand-in has no media to serve). A "Range: bytes=<from>-" request gets the rest
 * of the segment with status 206.
 *
 * <p>Config: {@code /player/custom?vid=<vid>}: the download permission {"ban", "passless"} of the
 * episode's "ban" and "passless" in the catalog (0 when absent), for any vid.
 *
 * <p>Ads (ads.json): a vid of "preroll" gets "ad" in its play info, the JSON text {"P": "7",
 * "VAL": [ads]}. {@code /adv/pause?vid=...}: {"VAL": [the "pause" ads]}. {@code /ad/video/<name>.ts}:
 * placeholder bytes for the ad's AL seconds; {@code /ad/img/<file>}: the file from ad/;
 * {@code /ad/monitor/...} and {@code /ad/landing/...}: an empty 200, the path kept in hits().
 * Paths in the ads file are given this server's address.
 */
public class UpsServer {
    private final HttpServer http;
    private final Map<String, String> titles = new HashMap<>();
    private final Map<String, JSONObject> episodeByVid = new HashMap<>();
    private boolean holding;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JSONObject data;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final JSONObject ads;
    private final File adDir;
    private final File dataDir;
    private final List<String> adHits = Collections.synchronizedList(new ArrayList<String>());

    private UpsServer(int port, File catalogFile, File dataFile) throws IOException {
        JSONObject catalog = JSON.parseObject(new String(Files.readAllBytes(catalogFile.toPath()), StandardCharsets.UTF_8));
        JSONArray collections = catalog.getJSONArray("videoCollections");
        for (int i = 0; collections != null && i < collections.size(); i++) {
            JSONArray episodes = collections.getJSONObject(i).getJSONArray("episodes");
            for (int j = 0; episodes != null && j < episodes.size(); j++) {
                JSONObject episode = episodes.getJSONObject(j);
                String vid = episode.getString("vid");
                if (vid != null && !vid.isEmpty()) {
                    titles.put(vid, episode.getString("name"));
                    episodeByVid.put(vid, episode);
                }
            }
        }
        data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        File adsFile = new File(dataFile.getAbsoluteFile().getParentFile(), "ads.json");
        ads = adsFile.exists() ? JSON.parseObject(new String(Files.readAllBytes(adsFile.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
        adDir = new File(adsFile.getParentFile(), "ad");
        dataDir = dataFile.getAbsoluteFile().getParentFile();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/ups/get.json", this::answer);
        http.createContext("/cdn/", this::cdn);
        http.createContext("/player/custom", this::permission);
        http.createContext("/adv/pause", this::pauseAd);
        http.createContext("/ad/", this::ad);
        http.createContext("/subtitle/", this::subtitle);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts on 127.0.0.1 ({@code port} 0: a free one) with the catalog and stream data files. */
    public static UpsServer start(int port, File catalogFile, File dataFile) throws IOException {
        return new UpsServer(port, catalogFile, dataFile);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        holdSegments(false);
        http.stop(0);
        executor.shutdown();
    }

    /** The query strings of the UPS requests so far. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Length of a video in ms. */
    public long durationMs(String vid) {
        JSONObject videos = data.getJSONObject("videos");
        Integer seconds = videos != null ? videos.getInteger(vid) : null;
        return (seconds != null ? seconds : data.getIntValue("seconds")) * 1000L;
    }

    /** The segment URLs of a stream of a video, in play order. */
    public List<String> segmentUrls(String vid, String streamType) {
        List<String> urls = new ArrayList<>();
        long segmentMs = segmentMs(vid);
        for (int n = 0; n * segmentMs < durationMs(vid); n++) {
            urls.add(getBaseUrl() + "/cdn/" + vid + "/" + streamType + "/" + n + (isMp4(vid) ? ".mp4" : ".ts"));
        }
        return urls;
    }

    private boolean isMp4(String vid) {
        JSONArray mp4 = data.getJSONArray("mp4");
        return mp4 != null && mp4.contains(vid);
    }

    /** Length of a segment in ms: a video offered as mp4 has one segment. */
    private long segmentMs(String vid) {
        return isMp4(vid) ? durationMs(vid) : data.getIntValue("segmentSeconds") * 1000L;
    }

    /** The stream types of a video: its own in "videoStreams", else "streams". */
    private JSONArray streamTypes(String vid) {
        JSONObject own = data.getJSONObject("videoStreams");
        return own != null && own.containsKey(vid) ? own.getJSONArray(vid) : data.getJSONArray("streams");
    }

    /**
     * While on, a segment answer sends half its bytes and then waits until it is turned off, as a
     * slow CDN does.
     */
    public synchronized void holdSegments(boolean hold) {
        holding = hold;
        notifyAll();
    }

    private synchronized void awaitRelease() {
        while (holding) {
            try {
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The paths of the ad monitor and landing requests so far. */
    public List<String> hits() {
        synchronized (adHits) {
            return new ArrayList<>(adHits);
        }
    }

    /** The ads of a list of the ads file, with its paths on this server. */
    private JSONArray adList(JSONArray list) {
        JSONArray out = new JSONArray();
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject ad = new JSONObject();
            for (Map.Entry<String, Object> e : list.getJSONObject(i).entrySet()) {
                Object value = e.getValue();
                if (value instanceof JSONArray) {
                    JSONArray urls = new JSONArray();
                    for (Object url : (JSONArray) value) {
                        urls.add(local(url));
                    }
                    value = urls;
                }
                ad.put(e.getKey(), local(value));
            }
            out.add(ad);
        }
        return out;
    }

    private Object local(Object value) {
        return value instanceof String && ((String) value).startsWith("/") ? getBaseUrl() + value : value;
    }

    private void pauseAd(HttpExchange exchange) throws IOException {
        String vid = param(exchange.getRequestURI().getRawQuery(), "vid");
        if (vid == null || vid.isEmpty()) {
            send(exchange, 400, "text/plain", "no vid".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject body = new JSONObject();
        body.put("VAL", adList(ads.getJSONArray("pause")));
        send(exchange, 200, "application/json; charset=utf-8", body.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private void ad(HttpExchange exchange) throws IOException {
        // /ad/video/<name>.ts, /ad/img/<file>, /ad/monitor/..., /ad/landing/...
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        String kind = parts.length > 3 ? parts[2] : "";
        if (kind.equals("monitor") || kind.equals("landing")) {
            adHits.add(path);
            send(exchange, 200, "text/plain", new byte[0]);
            return;
        }
        if (kind.equals("img") && parts.length == 4 && new File(adDir, parts[3]).isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(new File(adDir, parts[3]).toPath()));
            return;
        }
        JSONObject preroll = ads.getJSONObject("preroll");
        for (String vid : preroll == null ? Collections.<String>emptySet() : preroll.keySet()) {
            for (Object ad : preroll.getJSONArray(vid)) {
                if (kind.equals("video") && path.equals(((JSONObject) ad).getString("RS"))) {
                    segment(exchange, ((JSONObject) ad).getIntValue("AL") * 40000);
                    return;
                }
            }
        }
        send(exchange, 404, "text/plain", new byte[0]);
    }

    private void subtitle(HttpExchange exchange) throws IOException {
        // /subtitle/<file>
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (parts.length == 3 && new File(dataDir, parts[2]).isFile()) {
            send(exchange, 200, "text/plain; charset=utf-8", Files.readAllBytes(new File(dataDir, parts[2]).toPath()));
            return;
        }
        send(exchange, 404, "text/plain", new byte[0]);
    }

    private void permission(HttpExchange exchange) throws IOException {
        String vid = param(exchange.getRequestURI().getRawQuery(), "vid");
        if (vid == null || vid.isEmpty()) {
            send(exchange, 400, "text/plain", "no vid".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject episode = episodeByVid.get(vid);
        JSONObject body = new JSONObject();
        body.put("ban", episode == null ? 0 : episode.getIntValue("ban"));
        body.put("passless", episode == null ? 0 : episode.getIntValue("passless"));
        send(exchange, 200, "application/json; charset=utf-8", body.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? "" : query);
        String vid = param(query, "vid");
        if (vid == null || vid.isEmpty()) {
            send(exchange, 400, "text/plain", "no vid".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject body = new JSONObject();
        JSONObject info = new JSONObject();
        body.put("data", info);
        if (!titles.containsKey(vid)) {
            JSONObject error = new JSONObject();
            error.put("code", -6001);
            error.put("note", "no such video: " + vid);
            info.put("error", error);
        } else {
            fill(info, vid);
        }
        send(exchange, 200, "application/json; charset=utf-8", body.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private void fill(JSONObject info, String vid) {
        long durationMs = durationMs(vid);
        long segmentMs = segmentMs(vid);
        JSONObject ups = new JSONObject();
        ups.put("psid", Integer.toHexString(vid.hashCode()) + Long.toHexString(System.nanoTime()));
        ups.put("ups_client_netip", "127.0.0.1");
        info.put("ups", ups);
        JSONObject controller = new JSONObject();
        controller.put("stream_mode", 2);
        controller.put("is_phone_stream", "0");
        info.put("controller", controller);
        JSONObject video = new JSONObject();
        video.put("id", Math.abs(vid.hashCode()));
        video.put("encodeid", vid);
        video.put("title", titles.get(vid));
        video.put("seconds", durationMs / 1000.0);
        video.put("transfer_mode", "http");
        info.put("video", video);
        JSONObject shows = data.getJSONObject("shows");
        if (shows != null && shows.containsKey(vid)) {
            info.put("show", shows.getJSONObject(vid));
        }
        JSONObject subtitles = data.getJSONObject("subtitles");
        if (subtitles != null && subtitles.containsKey(vid)) {
            JSONObject subtitle = new JSONObject();
            subtitle.put("url", getBaseUrl() + "/subtitle/" + subtitles.getString(vid));
            subtitle.put("subtitle_lang", "chs");
            info.put("subtitle", new JSONArray(Collections.<Object>singletonList(subtitle)));
        }
        JSONArray streams = new JSONArray();
        JSONArray types = streamTypes(vid);
        for (int i = 0; i < types.size(); i++) {
            JSONObject type = types.getJSONObject(i);
            String streamType = type.getString("stream_type");
            long bytesPerMs = type.getLongValue("kBps");
            JSONObject stream = new JSONObject();
            stream.put("stream_type", streamType);
            stream.put("media_type", "standard");
            stream.put("audio_lang", "default");
            stream.put("logo", "none");
            stream.put("width", type.getIntValue("width"));
            stream.put("height", type.getIntValue("height"));
            stream.put("size", durationMs * bytesPerMs);
            stream.put("milliseconds_video", durationMs);
            stream.put("milliseconds_audio", durationMs);
            JSONArray noM3u8 = data.getJSONArray("noM3u8");
            if (noM3u8 == null || !noM3u8.contains(vid)) {
                stream.put("m3u8_url", getBaseUrl() + "/cdn/" + vid + "/" + streamType + ".m3u8");
            }
            if (isMp4(vid)) {
                JSONObject ext = new JSONObject();
                ext.put("type", "mp4");
                ext.put("one_seg_flag", 1);
                stream.put("stream_ext", ext);
            }
            JSONArray segs = new JSONArray();
            List<String> urls = segmentUrls(vid, streamType);
            for (int n = 0; n < urls.size(); n++) {
                long length = Math.min(segmentMs, durationMs - n * segmentMs);
                JSONObject seg = new JSONObject();
                seg.put("fileid", vid + "_" + streamType + "_" + n);
                seg.put("size", length * bytesPerMs);
                seg.put("total_milliseconds_video", length);
                seg.put("total_milliseconds_audio", length);
                seg.put("cdn_url", urls.get(n));
                segs.add(seg);
            }
            stream.put("segs", segs);
            streams.add(stream);
        }
        info.put("stream", streams);
        JSONObject preroll = ads.getJSONObject("preroll");
        if (preroll != null && preroll.containsKey(vid)) {
            JSONObject ad = new JSONObject();
            ad.put("P", "7");
            ad.put("VAL", adList(preroll.getJSONArray(vid)));
            info.put("ad", ad.toJSONString());
        }
    }

    private void cdn(HttpExchange exchange) throws IOException {
        // /cdn/<vid>/<type>.m3u8 or /cdn/<vid>/<type>/<n>.ts
        String[] parts = exchange.getRequestURI().getPath().split("/");
        String vid = parts.length > 2 ? parts[2] : "";
        if (!titles.containsKey(vid) || parts.length < 4) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        long segmentMs = segmentMs(vid);
        long durationMs = durationMs(vid);
        if (parts.length == 4 && parts[3].endsWith(".m3u8")) {
            String streamType = parts[3].substring(0, parts[3].length() - ".m3u8".length());
            StringBuilder list = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:")
                    .append(segmentMs / 1000).append('\n');
            List<String> urls = segmentUrls(vid, streamType);
            for (int n = 0; n < urls.size(); n++) {
                long length = Math.min(segmentMs, durationMs - n * segmentMs);
                list.append("#EXTINF:").append(length / 1000.0).append(",\n").append(urls.get(n)).append('\n');
            }
            list.append("#EXT-X-ENDLIST\n");
            send(exchange, 200, "application/vnd.apple.mpegurl", list.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONArray types = streamTypes(vid);
        for (int i = 0; i < types.size() && parts.length == 5; i++) {
            JSONObject type = types.getJSONObject(i);
            if (type.getString("stream_type").equals(parts[3])) {
                int n = Integer.parseInt(parts[4].replaceAll("\\.(ts|mp4)$", ""));
                long length = Math.min(segmentMs, durationMs - n * segmentMs);
                if (n < 0 || length <= 0) {
                    break;
                }
                segment(exchange, (int) (length * type.getLongValue("kBps")));
                return;
            }
        }
        send(exchange, 404, "text/plain", new byte[0]);
    }

    private void segment(HttpExchange exchange, int size) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        boolean partial = range != null && range.startsWith("bytes=") && range.endsWith("-");
        if (partial) {
            from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
            if (from >= size) {
                send(exchange, 416, "text/plain", new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (size - 1) + "/" + size);
        }
        exchange.getResponseHeaders().set("Content-Type", "video/mp2t");
        exchange.sendResponseHeaders(partial ? 206 : 200, size - from);
        try (OutputStream out = exchange.getResponseBody()) {
            int half = (size - from) / 2;
            out.write(new byte[half]);
            out.flush();
            awaitRelease();
            out.write(new byte[size - from - half]);
        }
    }

    private static String param(String query, String name) throws IOException {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        UpsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                new File("stubs/content/catalog.json"), new File("stubs/standin/ups/streams.json"));
        System.out.println(server.getBaseUrl());
    }
}
