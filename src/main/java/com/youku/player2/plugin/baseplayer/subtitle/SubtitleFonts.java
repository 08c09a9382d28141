/*
 * Holds static subtitle font state: the font folder on external storage, font-name-to-file-path
 * and font-name-to-URL maps, and a downloading flag. The static block fills default paths, and if
 * the remote "subtitle" config exists it parses its "fonts" JSON and rebuilds both maps under each
 * entry's "name". Hex helpers convert ASS colour strings to Android-style colours.
 */
package com.youku.player2.plugin.baseplayer.subtitle;

import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OrangeConfig;
import com.youku.player.util.PlayerLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 字幕字体定义
 */
public class SubtitleFonts {
    /**
     * 字体文件所在路径
     */
    public static final String fontDir = Environment.getExternalStorageDirectory().getPath() + "/youku/fonts";
    /**
     * 字体名与下载地址map
     */
    public static Map<String, String> fontUrls = null;
    /**
     * 字体文件名与路径map
     */
    public static Map<String, String> fontPaths = null;
    /**
     * Cleared by FontDownloadTask once it finishes.
     */
    public static boolean downloading = false;
    private static boolean enabled = true;

    static {
        Map<String, String> subtitle = OrangeConfig.getInstance().getConfigs("subtitle");
        fontPaths = new HashMap<String, String>(10);
        fontPaths.put("微软雅黑", fontDir + "/wryh.ttf");
        fontPaths.put("文泉驿微米黑", fontDir + "/wqywmh.ttf");
        fontPaths.put("方正黑体_GBK", fontDir + "/fzht_GBK.ttf");
        fontPaths.put("方正粗圆简体", fontDir + "/fzcyjt.ttf");
        fontPaths.put("方正少儿简体", fontDir + "/fzsrjt.ttf");
        // Without the config, fontUrls stays null, so FontDownloadTask downloads nothing and only
        // the default paths exist.
        if (subtitle != null) {
            String fonts = subtitle.get("fonts");
            // A missing object or field throws and is caught here, leaving both maps in whatever
            // state they had reached.
            try {
                JSONObject jo = JSONObject.parseObject(fonts);
                JSONObject winDefaultObj = jo.getJSONObject("Microsoft YaHei");
                JSONObject androidDefaultObj = jo.getJSONObject("WenQuanYi Micro Hei");
                JSONObject fzHeiObj = jo.getJSONObject("FZHei-B01");
                JSONObject fzCuYuanObj = jo.getJSONObject("FZCuYuan-M03S");
                JSONObject fzShaoErObj = jo.getJSONObject("FZShaoEr-M11S");
                fontUrls = new HashMap<String, String>(10);
                fontUrls.put(winDefaultObj.getString("name"), winDefaultObj.getString("url"));
                fontUrls.put(androidDefaultObj.getString("name"), androidDefaultObj.getString("url"));
                fontUrls.put(fzHeiObj.getString("name"), fzHeiObj.getString("url"));
                fontUrls.put(fzCuYuanObj.getString("name"), fzCuYuanObj.getString("url"));
                fontUrls.put(fzShaoErObj.getString("name"), fzShaoErObj.getString("url"));

                // Rebuilt so that paths use the same config names as fontUrls, which
                // FontDownloadTask uses to pair them.
                fontPaths = new HashMap<String, String>(10);
                fontPaths.put(winDefaultObj.getString("name"), fontDir + "/wryh.ttf");
                fontPaths.put(androidDefaultObj.getString("name"), fontDir + "/wqywmh.ttf");
                fontPaths.put(fzHeiObj.getString("name"), fontDir + "/fzht_GBK.ttf");
                fontPaths.put(fzCuYuanObj.getString("name"), fontDir + "/fzcyjt.ttf");
                fontPaths.put(fzShaoErObj.getString("name"), fontDir + "/fzsrjt.ttf");
            } catch (Exception e) {
                PlayerLog.errorWithTag("SubtitleUtils", "construct fonturlmap failed!");
            }
        }
    }

    /**
     * Expects an uppercase digit; any other character gives indexOf -1, which is the byte 0xFF.
     */
    private static byte hexValue(char hex) {
        return (byte) "0123456789ABCDEF".indexOf(hex);
    }

    public static String getFontPath(String fontName) {
        if (fontPaths != null) {
            return fontPaths.get(fontName);
        }
        return null;
    }

    /**
     * Returns null for null or empty input. {0x00} becomes ~0x00 & 0xFF = 0xFF, giving "ff", and
     * {0xF0} gives "0f".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        // 每个字节取反后转为十六进制
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            v = ~v & 0xFF;
            String hv = Integer.toHexString(v);
            // Pads single-digit values such as "f" to two characters.
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }

    /**
     * The argument is used as a file path, not looked up in fontPaths.
     */
    public static boolean fontExists(String fontName) {
        if (fontName != null) {
            return new File(fontName).exists();
        }
        return false;
    }

    /**
     * Pairs of characters become one byte each, so "1A" gives {0x1A}; an odd final character is
     * ignored.
     */
    public static byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (hexValue(hexChars[pos]) << 4 | hexValue(hexChars[pos + 1]));
        }
        return d;
    }

    static InputStream openUrlStream(String url) throws IOException {
        HttpURLConnection conn = null;
        URL u = new URL(url);
        conn = (HttpURLConnection) u.openConnection();
        // For an HTTP error status, getInputStream throws IOException, which FontDownloadTask
        // catches.
        return conn.getInputStream();
    }

    /**
     * Null, short or malformed input is caught and yields the white default.
     */
    public static String assColorToHex(String color) {
        String hexColor = "#FFFFFF";
        try {
            // ASS 颜色 &HAABBGGRR 转为 #AARRGGBB，透明度取反
            String ass = color.replace("&H", "");
            String alphaStr = ass.substring(0, 2);
            // For "&H80FF0000", alpha "80" inverts to "7F", blue is "FF", green and red are "00",
            // giving "#7F0000FF".
            String alpha = bytesToHex(hexToBytes(alphaStr)).toUpperCase();
            String red = ass.substring(6);
            String green = ass.substring(4, 6);
            String blue = ass.substring(2, 4);
            hexColor = "#" + alpha + red + green + blue;
        } catch (Exception e) {
        }
        return hexColor;
    }

}
