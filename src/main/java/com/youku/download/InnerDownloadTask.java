/*
 * Downloads a video's segments one after another on a thread started by execute. A segment whose
 * file already reaches its known length is skipped, and a partial one is asked for from its
 * current end with a Range header. Progress and per-segment completion are posted to the main
 * thread as bytes arrive. When the loop ends, one final event reports cancellation, completion,
 * expiry, a network failure or an HTTP error. The listener is called only on the main thread.
 */
package com.youku.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.youku.cloud.utils.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Downloads every segment of one video to its file, in order, on its own thread, resuming a
 * segment from the length its file already has. Events go to the listener on the main thread.
 */
public class InnerDownloadTask implements Runnable {
    /**
     * Outcomes of download(); run turns each one into exactly one listener event.
     */
    private static final int DONE = 0;
    private static final int EXPIRED = 1;
    private static final int NETWORK_FAILED = 2;
    private static final int HTTP_ERROR = 3;

    private final InnerDownInfo info;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadTaskListener listener;
    /**
     * Written by cancel on the caller's thread and read by the download thread between reads.
     */
    private volatile boolean cancelled;
    private int httpStatus;

    public InnerDownloadTask(InnerDownInfo info) {
        this.info = info;
    }

    public void setListener(DownloadTaskListener listener) {
        this.listener = listener;
    }

    /** Reports the start at once, then downloads in the background. Call on the main thread. */
    public void execute() {
        // The listener must be set first; onStop is reported before the thread starts.
        listener.onStop(info.getVid());
        new Thread(this, "InnerDownloadTask").start();
    }

    /** Stops the download after the current read; the listener then gets onWaiting. */
    public boolean cancel(boolean mayInterrupt) {
        // mayInterrupt is not used. A blocked connect or read keeps the thread until it returns or
        // times out after 15 seconds.
        cancelled = true;
        return true;
    }

    @Override
    public void run() {
        final int result = download();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String vid = info.getVid();
                // Cancellation wins over every result, so a cancel during a failing read still
                // reports onWaiting.
                if (cancelled) {
                    listener.onWaiting(vid);
                } else if (result == DONE) {
                    listener.onFinish(vid);
                } else if (result == EXPIRED) {
                    listener.onExpired(vid);
                } else if (result == NETWORK_FAILED) {
                    listener.onPrepared(vid);
                } else {
                    listener.onError(vid, httpStatus, new DownInfoException("HTTP " + httpStatus));
                }
            }
        });
    }

    private int download() {
        List<InnerDownItem> items = info.getDownLoadItems();
        // Counts bytes already on disk from earlier runs, so progress and hasdownByte resume from
        // there rather than from zero.
        long done = 0;
        for (InnerDownItem item : items) {
            done += new File(item.getFileName()).length();
        }
        long start = SystemClock.elapsedRealtime();
        // Speed counts only bytes fetched in this run: 2,000,000 new bytes in 4000 ms give 500,000
        // bytes a second.
        long startDone = done;
        byte[] buffer = new byte[16 * 1024];
        for (int inx = 0; inx < items.size() && !cancelled; inx++) {
            InnerDownItem item = items.get(inx);
            File file = new File(item.getFileName());
            long have = file.length();
            // A segment is skipped only when its length is known. With contentLength 0 it is
            // always requested, with a Range if its file already has bytes.
            if (item.getContentLength() > 0 && have >= item.getContentLength()) {
                continue;
            }
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(item.getUrl()).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestProperty("User-Agent", AppContext.userAgent);
                if (have > 0) {
                    conn.setRequestProperty("Range", "bytes=" + have + "-");
                }
                httpStatus = conn.getResponseCode();
                // These statuses mean the segment URL is no longer served, so the task ends as
                // expired rather than as an error.
                if (httpStatus == 403 || httpStatus == 404 || httpStatus == 410) {
                    return EXPIRED;
                }
                if (httpStatus != 200 && httpStatus != 206) {
                    return HTTP_ERROR;
                }
                // A server that ignores the range sends the whole segment again.
                boolean append = httpStatus == 206;
                // A 200 rewrites the file from the start, so the file's old bytes come off the
                // total: 5,000 done with 1,000 of them in this file becomes 4,000.
                if (!append) {
                    done -= have;
                }
                long read = 0;
                try (InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(file, append)) {
                    int n;
                    while (!cancelled && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        read += n;
                        done += n;
                        info.setHasdownByte(done);
                        // At least 1 ms, so the speed never divides by zero.
                        long elapsed = Math.max(1, SystemClock.elapsedRealtime() - start);
                        // Progress is done over totalByte: 3,000,000 of 12,000,000 gives 0.25.
                        // With totalByte 0 or less it is reported as 0.
                        postProgress(info.getTotalByte() > 0 ? (double) done / info.getTotalByte() : 0,
                                (done - startDone) * 1000.0 / elapsed);
                    }
                }
                // A segment cut short by cancel is not reported as done.
                if (!cancelled) {
                    postSegmentDone(inx, items.size(), read);
                }
            } catch (IOException e) {
                // Any I/O failure, timeouts included, ends the whole download as a network
                // failure. The files keep what was written, so a later run resumes from there.
                return NETWORK_FAILED;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        // Also reached when the loop stops on cancel; run then reports onWaiting.
        return DONE;
    }

    /** progress is 0 to 1, speed in bytes a second. */
    private void postProgress(final double progress, final double speed) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(info.getVid(), progress, speed);
            }
        });
    }

    private void postSegmentDone(final int inx, final int count, final long read) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSegmentProgress(info.getVid(), inx, count, read);
            }
        });
    }
}
