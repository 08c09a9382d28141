/*
 * Checks JsonRequest.load over DataCache with the first song-list page of album 5001. Each test
 * puts a cached body with a long or zero lifetime or uses an unknown path, then calls load(). The
 * callbacks record "cache n", "network n" or "error" in delivered, in call order, where n is the
 * length of the response's list array.
 */
package apps.qinqinxiong.com.qqbearsong;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import apps.qinqinxiong.com.qqbearsong.config.URL_TYPE;
import apps.qinqinxiong.com.qqbearsong.config.UrlFactory;
import apps.qinqinxiong.com.qqbearsong.network.JsonRequest;
import apps.qinqinxiong.com.qqbearsong.utils.cache.DataCache;
import standin.server.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** JsonRequest over DataCache: a fresh page is served from the cache alone, an expired one first
 *  from the cache and then from the network, which refreshes the cache. */
@RunWith(RobolectricTestRunner.class)
public class JsonRequestTest {
    /**
     * An empty list marks the cached delivery as "cache 0", while the server's page shows up as
     * "network 10".
     */
    private static final String CACHED = "{\"status\":{\"page\":1,\"hasmore\":false},\"list\":[]}";

    private final List<String> delivered = new ArrayList<>();
    private String url;
    private ContentServer server;

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    /**
     * url must be set before this is called.
     */
    private void load() {
        server = TestSupport.startServer();
        server.resetRequestCounts();
        new JsonRequest().load(url, v -> delivered.add("cache " + v.optJSONArray("list").length()), true,
                v -> delivered.add("network " + v.optJSONArray("list").length()),
                () -> delivered.add("error"), false);
    }

    @Test
    public void freshCacheSkipsTheNetwork() throws Exception {
        url = UrlFactory.buildUrl(URL_TYPE.E_A_LIIST, 5001, 0);
        // A lifetime of 86400 keeps the entry fresh for this test.
        DataCache.getInstance().put("HTTP_DADA", 86400, 1, url, CACHED.getBytes("UTF-8"));
        assertFalse(DataCache.getInstance().isExpired("HTTP_DADA", url));
        load();
        TestSupport.idleUntil(() -> !delivered.isEmpty(), 5000);
        // The sleep and a further idle give any network reply time to arrive, so a single entry
        // shows none came.
        Thread.sleep(300);
        TestSupport.idleUntil(() -> true, 100);
        assertEquals(List.of("cache 0"), delivered);
        assertEquals(0, server.requestCount("/api/e_a_liist"));
    }

    @Test
    public void expiredCacheThenNetworkRefreshesTheCache() throws Exception {
        url = UrlFactory.buildUrl(URL_TYPE.E_A_LIIST, 5001, 0);
        // A lifetime of 0 makes the entry expired at once.
        DataCache.getInstance().put("HTTP_DADA", 0, 1, url, CACHED.getBytes("UTF-8"));
        assertTrue(DataCache.getInstance().isExpired("HTTP_DADA", url));
        load();
        TestSupport.idleUntil(() -> delivered.size() == 2, 5000);
        assertEquals(List.of("cache 0", "network 10"), delivered);
        assertEquals(1, server.requestCount("/api/e_a_liist?id=5001&page=0"));
        // The network reply rewrote the entry: fresh again, with 10 rows.
        assertFalse(DataCache.getInstance().isExpired("HTTP_DADA", url));
        assertEquals(10, new JSONObject(new String(DataCache.getInstance().get("HTTP_DADA", url), "UTF-8"))
                .getJSONArray("list").length());

        // Clearing keeps this entry from reaching later tests.
        DataCache.getInstance().clear();
        assertNull(DataCache.getInstance().get("HTTP_DADA", url));
    }

    @Test
    public void serverErrorReachesTheErrorCallback() throws Exception {
        // The server has no such API, so only the error callback runs.
        url = TestSupport.startServer().getBaseUrl() + "/api/e_unknown?id=1&page=0";
        load();
        TestSupport.idleUntil(() -> !delivered.isEmpty(), 5000);
        assertEquals(List.of("error"), delivered);
    }
}
