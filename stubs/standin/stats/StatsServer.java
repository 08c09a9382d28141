// Stands in for the cloud SDK's statistics host (the play beacons StatsReporter sends to
// https://stats.example/...). Plain JDK HTTP server on 127.0.0.1: it keeps every beacon it gets,
// in arrival order, as its path and query parameters, and answers each with an empty 200.
package standin.stats;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StatsServer {
    private final HttpServer http;
    private final List<Map<String, String>> beacons = new ArrayList<>();

    private StatsServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on the port (0 = a free one). */
    public static StatsServer start(int port) throws IOException {
        return new StatsServer(port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> beacon = new LinkedHashMap<>();
        beacon.put("path", exchange.getRequestURI().getPath());
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                beacon.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        synchronized (beacons) {
            beacons.add(beacon);
        }
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    /** A copy of the beacons so far: "path" and the query parameters of each. */
    public List<Map<String, String>> beacons() {
        synchronized (beacons) {
            return new ArrayList<>(beacons);
        }
    }

    /** "http://127.0.0.1:port", the value of the youku.stats.host setting. */
    public String getBaseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }
}
