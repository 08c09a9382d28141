// Stand-in for the file uploader SDK (com.uploader.export.UploaderCreator and its manager). Each
// task's file is POSTed, one task at a time, to <upload server>/upload?biz=<bizType>&name=<file
// name>&<meta info>; the server (the environment's upload URL) answers {"url": ...}. The listener
// hears onSuccess or onFailure, on the given Handler or else on the upload thread. A cancelled
// task that has not started is dropped without a callback.
package com.uploader.export;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.uploader.portal.UploaderDependencyImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploaderCreator {
    private static final Manager manager = new Manager();

    public static IUploaderManager get() {
        return manager;
    }

    private static class Manager implements IUploaderManager {
        private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "uploader");
            t.setDaemon(true);
            return t;
        });
        private final Set<IUploaderTask> cancelled = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));
        private volatile UploaderDependencyImpl dependency;

        @Override
        public boolean isInitialized() {
            return dependency != null;
        }

        @Override
        public boolean initialize(Context context, UploaderDependencyImpl dependency) {
            this.dependency = dependency;
            return true;
        }

        @Override
        public boolean uploadAsync(IUploaderTask task, ITaskListener listener, Handler handler) {
            if (dependency == null || task == null) {
                return false;
            }
            cancelled.remove(task);
            worker.execute(() -> {
                if (cancelled.remove(task)) {
                    return;
                }
                Runnable callback;
                try {
                    String url = upload(task);
                    callback = () -> listener.onSuccess(task, () -> url);
                } catch (Exception e) {
                    String info = String.valueOf(e.getMessage());
                    callback = () -> listener.onFailure(task, new IUploaderException() {
                        @Override
                        public String getCode() {
                            return e instanceof HttpError ? String.valueOf(((HttpError) e).code) : "-1";
                        }

                        @Override
                        public String getInfo() {
                            return info;
                        }
                    });
                }
                if (handler != null) {
                    handler.post(callback);
                } else {
                    callback.run();
                }
            });
            return true;
        }

        @Override
        public boolean cancelAsync(IUploaderTask task) {
            cancelled.add(task);
            return true;
        }

        private String upload(IUploaderTask task) throws Exception {
            String server = dependency.getEnvironment().getUploadUrl();
            if (server == null) {
                throw new java.io.IOException("no upload server");
            }
            File file = new File(task.getFilePath());
            StringBuilder query = new StringBuilder("biz=").append(URLEncoder.encode(String.valueOf(task.getBizType()), "UTF-8"))
                    .append("&name=").append(URLEncoder.encode(file.getName(), "UTF-8"));
            Map<String, String> meta = task.getMetaInfo();
            if (meta != null) {
                for (Map.Entry<String, String> e : meta.entrySet()) {
                    query.append('&').append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(server + "/upload?" + query).openConnection();
            try {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(Files.readAllBytes(file.toPath()));
                }
                int code = conn.getResponseCode();
                if (code != 200) {
                    throw new HttpError(code);
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        body.write(buf, 0, n);
                    }
                }
                return JSON.parseObject(new String(body.toByteArray(), StandardCharsets.UTF_8)).getString("url");
            } finally {
                conn.disconnect();
            }
        }
    }

    private static class HttpError extends java.io.IOException {
        final int code;

        HttpError(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }
}
