// Stands in for the app's content server (the URL_TYPE endpoints that UrlFactory builds: config,
// video and audio collections, episode and song lists) and for the media host of covers and audio
// files. Plain JDK HTTP server on 127.0.0.1; its data is a catalog file plus a media folder.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Content server stand-in.
 *
 * <p>Catalog ({@code <dataDir>/catalog.json}): {@code pageSize}; {@code config} (answered as is by
 * e_config); {@code videoCollections}: [{id, cat (video category), name, desc, pic, playcnt,
 * episodes: [{id, name, vid, playcnt, pic?}]}]; {@code audioAlbums}: [{id, cat (audio category),
 * name, desc, pic, playcnt, songs: [{id, name, file, playcnt}]}]; {@code reco}: {media: [episode
 * ids], collections: [video collection ids]} for category 2000. Optional "res" and "vip" keys are
 * passed through. Paths starting with "/" (pic, file) are made absolute with the server's base URL.
 *
 * <p>Endpoints (GET or POST; the request body is ignored): {@code /api/e_config},
 * {@code /api/e_v_collect?id=2000|<video category>&page=p}, {@code /api/e_v_list?id=<collection>},
 * {@code /api/e_a_collect?id=<audio category>}, {@code /api/e_a_liist?id=<album>}. A request with
 * page p gets the (p+1)-th slice of pageSize rows and {@code "status":{"page":p+1,"hasmore":..}}.
 * Files: {@code /media/**} from {@code <dataDir>/media/}; also {@code /audio_pic/<albumId>.jpg} and
 * {@code /audio/<albumId>/<songId>.aac}, the paths ModelParser builds when it has no pic/url.
 */
public class ContentServer {
    private static final String JSON_TYPE = "application/json; charset=utf-8";

    private final HttpServer http;
    private final ExecutorService executor;
    private final Path mediaRoot;
    private final int pageSize;
    private final JSONObject config;
    private final List<Integer> recoMedia = new ArrayList<>();
    private final List<Integer> recoCollections = new ArrayList<>();
    private final Map<Integer, List<JSONObject>> videoCollectionsByCategory = new HashMap<>();
    private final Map<Integer, List<JSONObject>> albumsByCategory = new HashMap<>();
    private final Map<Integer, JSONObject> collectionById = new HashMap<>(); // video and audio
    private final Map<Integer, JSONObject> episodeById = new HashMap<>();
    private final Map<Integer, JSONObject> songById = new HashMap<>();
    private final Map<JSONObject, JSONObject> parentOf = new IdentityHashMap<>(); // episode/song -> collection
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private ContentServer(int port, File dataDir) throws IOException {
        File catalogFile = new File(dataDir, "catalog.json");
        String text = new String(Files.readAllBytes(catalogFile.toPath()), StandardCharsets.UTF_8);
        JSONObject catalog = JSON.parseObject(text, Feature.OrderedField);
        pageSize = catalog.getIntValue("pageSize") > 0 ? catalog.getIntValue("pageSize") : 10;
        config = catalog.getJSONObject("config") != null ? catalog.getJSONObject("config") : new JSONObject();
        index(catalog.getJSONArray("videoCollections"), "episodes", videoCollectionsByCategory, episodeById);
        index(catalog.getJSONArray("audioAlbums"), "songs", albumsByCategory, songById);
        JSONObject reco = catalog.getJSONObject("reco");
        if (reco != null) {
            addInts(reco.getJSONArray("media"), recoMedia);
            addInts(reco.getJSONArray("collections"), recoCollections);
        }
        mediaRoot = new File(dataDir, "media").getCanonicalFile().toPath();

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1 ({@code port} 0: any free port) with data from {@code dataDir}. */
    public static ContentServer start(int port, File dataDir) throws IOException {
        return new ContentServer(port, dataDir);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Number of requests so far whose path and query ("/api/e_a_liist?id=5001&page=0") start with the prefix. */
    public int requestCount(String pathPrefix) {
        int n = 0;
        synchronized (requests) {
            for (String r : requests) {
                if (r.startsWith(pathPrefix)) n++;
            }
        }
        return n;
    }

    public void resetRequestCounts() {
        requests.clear();
    }

    private void index(JSONArray parents, String childKey, Map<Integer, List<JSONObject>> byCategory,
                       Map<Integer, JSONObject> childById) {
        if (parents == null) return;
        for (int i = 0; i < parents.size(); i++) {
            JSONObject parent = parents.getJSONObject(i);
            byCategory.computeIfAbsent(parent.getIntValue("cat"), k -> new ArrayList<>()).add(parent);
            collectionById.put(parent.getIntValue("id"), parent); // audio and video ids must differ
            JSONArray children = parent.getJSONArray(childKey);
            if (children == null) continue;
            for (int j = 0; j < children.size(); j++) {
                JSONObject child = children.getJSONObject(j);
                childById.put(child.getIntValue("id"), child);
                parentOf.put(child, parent);
            }
        }
    }

    private static void addInts(JSONArray array, List<Integer> into) {
        if (array == null) return;
        for (int i = 0; i < array.size(); i++) into.add(array.getIntValue(i));
    }

    private JSONObject collection(int id) {
        return collectionById.get(id);
    }

    // ---- HTTP (the maps above are only read once the server has started) ----

    private void handle(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            byte[] skip = new byte[4096];
            while (in.read(skip) >= 0) { /* the encrypted auth body is not needed */ }
        }
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        try {
            String method = ex.getRequestMethod();
            boolean head = "HEAD".equals(method);
            if (!head && !"GET".equals(method) && !"POST".equals(method)) {
                sendJson(ex, 405, error("method not allowed"));
            } else if (path.startsWith("/api/")) {
                api(ex, path.substring("/api/".length()), query);
            } else if (path.startsWith("/media/")) {
                sendFile(ex, resolveMedia(path.substring("/media/".length())), head);
            } else if (path.startsWith("/audio_pic/") && path.endsWith(".jpg")) {
                JSONObject album = collection(parseInt(path.substring(11, path.length() - 4), -1));
                sendFile(ex, album == null ? null : resolveMedia(stripMedia(album.getString("pic"))), head);
            } else if (path.startsWith("/audio/") && path.endsWith(".aac")) {
                String[] parts = path.substring(7, path.length() - 4).split("/");
                JSONObject song = parts.length == 2 ? songById.get(parseInt(parts[1], -1)) : null;
                boolean inAlbum = song != null && parentOf.get(song).getIntValue("id") == parseInt(parts[0], -2);
                sendFile(ex, inAlbum ? resolveMedia(stripMedia(song.getString("file"))) : null, head);
            } else {
                sendJson(ex, 404, error("not found"));
            }
        } catch (RuntimeException e) {
            sendJson(ex, 500, error(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String type, String query) throws IOException {
        Map<String, String> q = parseQuery(query);
        int id = parseInt(q.getOrDefault("id", "0"), Integer.MIN_VALUE);
        int page = parseInt(q.getOrDefault("page", "0"), Integer.MIN_VALUE);
        if (id == Integer.MIN_VALUE || page < 0) {
            sendJson(ex, 400, error("bad id or page"));
            return;
        }
        String base = getBaseUrl();
        JSONObject answer;
        switch (type) {
            case "e_config":
                sendJson(ex, 200, config);
                return;
            case "e_v_collect":
                if (id == 2000) {
                    List<JSONObject> media = new ArrayList<>();
                    for (int mid : recoMedia) {
                        JSONObject e = episodeById.get(mid);
                        if (e != null) media.add(videoMedia(e, base));
                    }
                    answer = pageOf(media, page);
                    if (page == 0) { // the client adds the featured collections of every answer
                        JSONArray featured = new JSONArray();
                        for (int cid : recoCollections) {
                            JSONObject c = collection(cid);
                            if (c != null) featured.add(collectionJson(c, 2, base));
                        }
                        answer.put("vCollect", featured);
                    }
                } else {
                    answer = pageOf(collections(videoCollectionsByCategory.get(id), 2, base), page);
                }
                break;
            case "e_v_list":
                answer = pageOf(children(id, "episodes", 2, base), page);
                break;
            case "e_a_collect":
                answer = pageOf(collections(albumsByCategory.get(id), 1, base), page);
                break;
            case "e_a_liist":
                answer = pageOf(children(id, "songs", 1, base), page);
                break;
            default:
                sendJson(ex, 404, error("unknown type " + type));
                return;
        }
        sendJson(ex, 200, answer);
    }

    /** Rows of the (page+1)-th slice, with the status the client expects. */
    private JSONObject pageOf(List<JSONObject> rows, int page) {
        long from = (long) page * pageSize;
        JSONArray list = new JSONArray();
        for (long i = from; i < Math.min(rows.size(), from + pageSize); i++) list.add(rows.get((int) i));
        JSONObject status = new JSONObject(true);
        status.put("page", page + 1);
        status.put("hasmore", from + pageSize < rows.size());
        JSONObject answer = new JSONObject(true);
        answer.put("status", status);
        answer.put("list", list);
        return answer;
    }

    private List<JSONObject> collections(List<JSONObject> source, int type, String base) {
        List<JSONObject> out = new ArrayList<>();
        if (source != null) for (JSONObject c : source) out.add(collectionJson(c, type, base));
        return out;
    }

    /** Episodes or songs of a collection; an unknown id, or one of the other kind, gives none. */
    private List<JSONObject> children(int collectionId, String key, int type, String base) {
        List<JSONObject> out = new ArrayList<>();
        JSONObject c = collection(collectionId);
        JSONArray items = c == null ? null : c.getJSONArray(key);
        if (items == null) return out;
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            out.add(type == 2 ? videoMedia(item, base) : audioMedia(item, base));
        }
        return out;
    }

    private JSONObject collectionJson(JSONObject c, int type, String base) {
        JSONArray items = c.getJSONArray(type == 2 ? "episodes" : "songs");
        JSONObject o = new JSONObject(true);
        o.put("id", c.getIntValue("id"));
        o.put("name", c.getString("name"));
        o.put("res", c.containsKey("res") ? c.getString("res") : "standin");
        o.put("count", items == null ? 0 : items.size());
        o.put("desc", c.getString("desc") == null ? "" : c.getString("desc"));
        o.put("album", c.getString("name"));
        o.put("tId", c.getIntValue("cat"));
        o.put("type", type);
        o.put("pic", absolute(c.getString("pic"), base));
        o.put("playcnt", c.getIntValue("playcnt"));
        return o;
    }

    private JSONObject mediaJson(JSONObject m, int type, String pic, String url) {
        JSONObject parent = parentOf.get(m);
        JSONObject o = new JSONObject(true);
        o.put("id", m.getIntValue("id"));
        o.put("name", m.getString("name"));
        o.put("pic", pic);
        o.put("res", m.containsKey("res") ? m.getString("res") : "standin");
        o.put("album", parent.getString("name"));
        o.put("cId", parent.getIntValue("id"));
        o.put("vip", m.getIntValue("vip"));
        o.put("playcnt", m.getIntValue("playcnt"));
        o.put("type", type);
        o.put("url", url);
        return o;
    }

    private JSONObject videoMedia(JSONObject e, String base) {
        String pic = e.containsKey("pic") ? e.getString("pic") : parentOf.get(e).getString("pic");
        return mediaJson(e, 2, absolute(pic, base), e.getString("vid"));
    }

    private JSONObject audioMedia(JSONObject s, String base) {
        String pic = parentOf.get(s).getString("pic");
        return mediaJson(s, 1, absolute(pic, base), absolute(s.getString("file"), base));
    }

    private static String absolute(String path, String base) {
        return path != null && path.startsWith("/") ? base + path : (path == null ? "" : path);
    }

    private static String stripMedia(String path) {
        return path != null && path.startsWith("/media/") ? path.substring("/media/".length()) : null;
    }

    /** A regular file under the media folder, or null (also for any path that leaves the folder). */
    private Path resolveMedia(String relative) {
        if (relative == null || relative.isEmpty() || relative.indexOf('\0') >= 0) return null;
        try {
            Path p = mediaRoot.resolve(relative).normalize();
            if (!p.startsWith(mediaRoot) || !Files.isRegularFile(p)) return null;
            p = p.toRealPath();
            return p.startsWith(mediaRoot) ? p : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private void sendFile(HttpExchange ex, Path file, boolean head) throws IOException {
        if (file == null) {
            sendJson(ex, 404, error("no such file"));
            return;
        }
        byte[] data = Files.readAllBytes(file);
        int from = 0, to = data.length - 1, status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d*-\\d*") && !range.equals("bytes=-")) {
            String[] ab = range.substring(6).split("-", -1);
            if (ab[0].isEmpty()) {
                from = Math.max(0, data.length - parseInt(ab[1], 0));
            } else {
                from = parseInt(ab[0], 0);
                if (!ab[1].isEmpty()) to = Math.min(to, parseInt(ab[1], to));
            }
            if (from > to || from >= data.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        ex.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int length = to - from + 1;
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, length == 0 ? -1 : length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data, from, length);
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".aac")) return "audio/aac";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".m4a") || n.endsWith(".mp4")) return "audio/mp4";
        if (n.endsWith(".json")) return JSON_TYPE;
        return "application/octet-stream";
    }

    private static void sendJson(HttpExchange ex, int status, JSONObject body) throws IOException {
        byte[] bytes = JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", JSON_TYPE);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject error(String message) {
        JSONObject o = new JSONObject(true);
        o.put("error", message);
        return o;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> q = new HashMap<>();
        if (query == null) return q;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return q;
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Arguments: [port (default 0, any free)] [data dir (default stubs/content)]. Runs until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/content");
        ContentServer server = start(port, dataDir);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.getBaseUrl());
        System.out.flush();
        new CountDownLatch(1).await();
    }
}
