// Stand-in for the Mtop SDK's request builder (mtopsdk.mtop.intf.MtopBuilder). The bean's API_NAME
// and VERSION fields make the path <gateway>/<API_NAME>/<VERSION>/; its other non-null fields and
// the ttid are sent as URL-encoded parameters (query for GET, form body for POST). Asynchronous
// requests run one after another, in call order, on one thread.
package mtopsdk.mtop.intf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopBuilder {
    private static final ExecutorService async = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "mtop-async");
        t.setDaemon(true);
        return t;
    });

    private final IMTOPDataObject request;
    private final String ttid;
    private MethodEnum method = MethodEnum.GET;
    private MtopListener listener;

    MtopBuilder(IMTOPDataObject request, String ttid) {
        this.request = request;
        this.ttid = ttid;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        this.method = method;
        return this;
    }

    public MtopBuilder addListener(MtopListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The request goes out without the signature and headers that the real Mtop SDK adds to each
     * gateway call, so only a server that checks none of them will accept it.
     */
    public MtopResponse syncRequest() {
        String gateway = System.getProperty("mtop.gateway");
        if (gateway == null) {
            return new MtopResponse(-1, new byte[0]);
        }
        HttpURLConnection conn = null;
        try {
            String api = "";
            String version = "";
            StringBuilder params = new StringBuilder("ttid=").append(URLEncoder.encode(ttid == null ? "" : ttid, "UTF-8"));
            for (Class<?> c = request.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) {
                        continue;
                    }
                    f.setAccessible(true);
                    Object value = f.get(request);
                    if (value == null) {
                        continue;
                    }
                    if (f.getName().equals("API_NAME")) {
                        api = value.toString();
                    } else if (f.getName().equals("VERSION")) {
                        version = value.toString();
                    } else {
                        params.append('&').append(f.getName()).append('=').append(URLEncoder.encode(value.toString(), "UTF-8"));
                    }
                }
            }
            String url = gateway + "/" + api + "/" + version + "/";
            if (method == MethodEnum.GET) {
                conn = (HttpURLConnection) new URL(url + "?" + params).openConnection();
            } else {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(params.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            return new MtopResponse(code, body.toByteArray());
        } catch (Exception e) {
            return new MtopResponse(-1, new byte[0]);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * This stub returns nothing, whereas the real SDK's asyncRequest returns an ApiID handle for
     * the call, which can be used to cancel it.
     */
    public void asyncRequest() {
        async.execute(() -> {
            MtopResponse response = syncRequest();
            // Only a finish listener gets called here; the real SDK also delivers header and
            // progress events to MtopListener kinds made for them, and this stub never does.
            if (listener instanceof MtopCallback.MtopFinishListener) {
                ((MtopCallback.MtopFinishListener) listener).onFinished(new MtopFinishEvent(response), null);
            }
        });
    }
}
