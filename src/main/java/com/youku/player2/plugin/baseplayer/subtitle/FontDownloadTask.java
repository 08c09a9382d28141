/*
 * Downloads the configured subtitle fonts into the font folder, creating the folder first when it
 * is absent. It pairs each name-to-URL entry in SubtitleFonts.fontUrls with the path stored under
 * the same name in fontPaths, and copies the URL stream into that file in 4 KB chunks. When it
 * ends, it clears the shared SubtitleFonts.downloading flag.
 */
package com.youku.player2.plugin.baseplayer.subtitle;

import com.youku.player.util.PlayerLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * 下载字体文件
 */
final class FontDownloadTask implements Runnable {

    /**
     * Downloads each configured font whose file is missing. Any existing file is skipped;
     * the file of a failed download is removed.
     */
    @Override
    public void run() {
        // 下载
        File folder = new File(SubtitleFonts.fontDir);
        if (!folder.exists()) {
            if (folder.mkdir()) {
                PlayerLog.debug("create font dir success!");
            }
        } else {
            PlayerLog.debug("font folder is exist.");
        }
        if (SubtitleFonts.fontUrls != null && SubtitleFonts.fontUrls.size() > 0) {
            InputStream is;
            OutputStream os;
            for (Map.Entry<String, String> entry : SubtitleFonts.fontUrls.entrySet()) {
                String url = entry.getValue();
                // Both maps are keyed by the same config names in SubtitleFonts, so every URL
                // entry finds a path.
                String path = SubtitleFonts.fontPaths.get(entry.getKey());
                os = null;
                is = null;
                File f = new File(path);
                try {
                    if (!f.exists()) {
                        // The file is created before the stream is opened, so a failed connection
                        // also reaches the delete below.
                        f.createNewFile();
                        PlayerLog.debug("create font file success!");
                        is = SubtitleFonts.openUrlStream(url);
                        os = new FileOutputStream(f);
                        byte[] buffer = new byte[4096];
                        int n = 0;
                        while ((n = is.read(buffer)) != -1) {
                            os.write(buffer, 0, n);
                        }
                        is.close();
                        os.close();
                        PlayerLog.debug("download font file success!");
                    } else {
                        PlayerLog.debug("default file is exist!");
                    }
                } catch (IOException e) {
                    PlayerLog.error("Downloading font file failed exception!!");
                    // Removing the partial file lets a later run retry, since an existing file is
                    // never downloaded again.
                    if (f.exists() && !f.delete()) {
                        PlayerLog.error("Deleting incomplete font file failed!!");
                    }
                } finally {
                    try {
                        if (os != null) {
                            os.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        PlayerLog.error("Downloading font file failed!!");
                    }
                    // The flag is cleared after each font, and again after the loop so it is also
                    // cleared when no URLs are configured.
                    SubtitleFonts.downloading = false;
                }
            }
        }
        SubtitleFonts.downloading = false;
    }
}
