/*
 * Static helpers for the .tlog files of the log subsystem. buildLogFilePath names today's file in
 * TLogContext's log dir. LOG_FILE_NAME splits names back into prefix and date, which trimLogFiles
 * uses to prune one prefix to MAX_LOG_FILES files and listIn uses to pick files by prefix and day.
 * Other helpers build the five-byte file header, deflate and encrypt data, estimate record sizes,
 * and read process, version and network details from a Context. While the log dir is unset, the
 * path-based methods return null or an empty list, or do nothing.
 */
package com.taobao.tao.log;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ta.util.AesCipher;
import com.ta.util.ByteConverter;
import com.ta.util.StringUtils2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;

/**
 * 日志文件工具：文件命名为 <前缀>_<yyyyMMdd>.tlog（轮转后为 <前缀>_<yyyyMMdd>_<毫秒>.tlog），
 * 前缀默认是包名加进程后缀。
 */
public class LogFileUtils {
    /** 每个前缀保留的日志文件数 */
    private static final int MAX_LOG_FILES = 7;
    /** 单个日志文件的上限 */
    private static final long MAX_FILE_SIZE = 10L * 1024 * 1024;
    /**
     * Group 1 is the prefix, group 2 the eight-digit date, group 3 the optional rotation suffix;
     * the greedy prefix may contain underscores, so a_b_12345678_9.tlog gives prefix a_b and date
     * 12345678.
     */
    private static final Pattern LOG_FILE_NAME = Pattern.compile("^(.*)_(\\d{8})(_\\d+)?\\.tlog$");

    public static String getCurrentDateString() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * The last millisecond of today in the default time zone.
     */
    public static long getTodayEndMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    /**
     * 主进程为空串，其他进程为 "_" 加冒号后的进程名
     */
    public static String getPackageSuffix(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            int pid = android.os.Process.myPid();
            for (int i = 0; processes != null && i < processes.size(); i++) {
                String name = processes.get(i).processName;
                // Only this pid's entry counts, and only if its name has a colon: "pkg:push" gives
                // "_push"; a missing entry or any exception also gives "".
                if (processes.get(i).pid == pid && name != null && name.indexOf(':') >= 0) {
                    return "_" + name.substring(name.indexOf(':') + 1);
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Null when the log dir is unset, or when prefix is empty and there is no context; otherwise
     * e.g. <dir>/<package>_push_<yyyyMMdd>.tlog, always without a rotation suffix.
     */
    public static String buildLogFilePath(Context context, String prefix) {
        String dir = TLogContext.getLogDir();
        if (dir == null) {
            return null;
        }
        if (StringUtils2.isEmpty(prefix)) {
            if (context == null) {
                return null;
            }
            prefix = context.getPackageName() + getPackageSuffix(context);
        }
        return dir + File.separator + prefix + "_" + getCurrentDateString() + ".tlog";
    }

    public static String getFileNamePrefix(String fileName) {
        Matcher m = LOG_FILE_NAME.matcher(fileName);
        if (m.matches()) {
            return m.group(1);
        }
        // Names outside the pattern lose a trailing .tlog, so "x.tlog" gives "x"; other names come
        // back unchanged.
        return fileName.endsWith(".tlog") ? fileName.substring(0, fileName.length() - 5) : fileName;
    }

    private static String getFileDate(String fileName) {
        Matcher m = LOG_FILE_NAME.matcher(fileName);
        return m.matches() ? m.group(2) : null;
    }

    public static byte[] buildPacketHeader() {
        byte[] header = new byte[LogConstants.HEADER_MAGIC.length + 1];
        System.arraycopy(LogConstants.HEADER_MAGIC, 0, header, 0, LogConstants.HEADER_MAGIC.length);
        header[LogConstants.HEADER_MAGIC.length] = LogConstants.HEADER_VERSION;
        return header;
    }

    public static byte[] intToBytes(int n) {
        return ByteConverter.intToBytes(n);
    }

    public static long getMaxFileSize(Context context) {
        // The context is not used; every file gets the fixed 10 MiB limit.
        return MAX_FILE_SIZE;
    }

    /**
     * 估算一条记录占用的字节数
     */
    public static int estimateRecordSize(LogRecord record) {
        // 64 bytes of overhead, plus two bytes per char of each string field and of each
        // argument's toString, and 4 per null argument: tag "net" with args "ok" and null gives
        // 64+6+4+4 = 78.
        int size = 64;
        size += length(record.tag) + length(record.processName) + length(record.prefix) + length(record.suffix) + length(record.extra);
        if (record.args != null) {
            for (Object arg : record.args) {
                size += arg == null ? 4 : length(arg.toString());
            }
        }
        return size;
    }

    private static int length(String s) {
        return s == null ? 0 : s.length() * 2;
    }

    /**
     * deflate 压缩
     */
    public static byte[] compress(byte[] data) {
        if (data == null) {
            return null;
        }
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        // finish marks the input complete, so the loop ends once all compressed output is drained;
        // end then frees the deflater's native memory.
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 16);
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            out.write(buf, 0, n);
        }
        deflater.end();
        return out.toByteArray();
    }

    public static File copyFile(File source, File target) throws IOException {
        // Returns null without touching target when source is missing; otherwise target is
        // overwritten, and the input is closed even when opening target fails.
        if (source == null || !source.exists()) {
            return null;
        }
        InputStream in = new FileInputStream(source);
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
        return target;
    }

    public static String encryptString(String plain) {
        return plain == null ? null : AesCipher.encrypt(plain);
    }

    public static String decryptString(String cipher) {
        return cipher == null ? null : AesCipher.decrypt(cipher);
    }

    /**
     * 只保留目录下以 prefix 开头的最新 keep 个文件
     */
    public static void deleteExcessFiles(String dir, String prefix, int keep) {
        if (dir == null || prefix == null) {
            return;
        }
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        List<File> matched = new ArrayList<File>();
        for (File f : files) {
            // Matches by plain startsWith, so prefix "app" also takes "app_push_..." files, unlike
            // trimLogFiles; keep 0 deletes all matches and failed deletes are ignored.
            if (f.isFile() && f.getName().startsWith(prefix)) {
                matched.add(f);
            }
        }
        sortNewestFirst(matched);
        for (int i = keep; i < matched.size(); i++) {
            matched.get(i).delete();
        }
    }

    /**
     * 新建日志文件后调用：同一前缀只保留最新的 MAX_LOG_FILES 个文件
     */
    public static void trimLogFiles(String prefix) {
        String dir = TLogContext.getLogDir();
        if (dir == null || prefix == null) {
            return;
        }
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        List<File> matched = new ArrayList<File>();
        for (File f : files) {
            // Compares the parsed prefix exactly, so pruning "app" leaves the "app_push" files
            // alone.
            if (f.isFile() && f.getName().endsWith(".tlog") && prefix.equals(getFileNamePrefix(f.getName()))) {
                matched.add(f);
            }
        }
        sortNewestFirst(matched);
        for (int i = MAX_LOG_FILES; i < matched.size(); i++) {
            matched.get(i).delete();
        }
    }

    private static void sortNewestFirst(List<File> files) {
        java.util.Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Newest modification time first; equal times fall back to descending names, so
                // p_12345678_9.tlog sorts before p_12345678.tlog because '_' is above '.', and it
                // counts as newer.
                int byTime = Long.compare(b.lastModified(), a.lastModified());
                return byTime != 0 ? byTime : b.getName().compareTo(a.getName());
            }
        });
    }

    /**
     * 日志目录下前缀为 fileName 的文件：给了 days 时取这些日期的，否则取最近 numberOfDay 天的（今天算一天）
     */
    public static List<String> listLogFiles(String fileName, int numberOfDay, String[] days) {
        return listIn(TLogContext.getLogDir(), fileName, numberOfDay, days);
    }

    /**
     * 外部存储的应用目录下同名子目录里的日志
     */
    public static List<String> listExternalLogFiles(String fileName, int numberOfDay, String[] days) {
        Context context = TLogContext.getContext();
        String dir = TLogContext.getLogDir();
        if (context == null || dir == null) {
            return null;
        }
        File external = context.getExternalFilesDir(null);
        if (external == null) {
            return null;
        }
        File externalDir = new File(external, new File(dir).getName());
        // An external dir equal to the log dir gives null rather than repeating the files
        // listLogFiles returns; null also means no context, log dir or external storage.
        if (externalDir.getAbsolutePath().equals(new File(dir).getAbsolutePath())) {
            return null;
        }
        return listIn(externalDir.getAbsolutePath(), fileName, numberOfDay, days);
    }

    private static List<String> listIn(String dir, String fileName, int numberOfDay, String[] days) {
        List<String> result = new ArrayList<String>();
        if (dir == null || StringUtils2.isEmpty(fileName)) {
            return result;
        }
        List<String> dates = new ArrayList<String>();
        if (days != null) {
            // Given days replace the numberOfDay window entirely.
            dates.addAll(Arrays.asList(days));
        } else {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            // numberOfDay 3 yields today, yesterday and the day before, in the default time zone;
            // 0 yields no dates and so no files.
            for (int i = 0; i < numberOfDay; i++) {
                dates.add(format.format(calendar.getTime()));
                calendar.add(Calendar.DAY_OF_MONTH, -1);
            }
        }
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return result;
        }
        // Files sort by path name, so results come in name order.
        Arrays.sort(files);
        for (File f : files) {
            String name = f.getName();
            // A rotated file of a listed day matches too, since only the prefix and date groups
            // are compared.
            if (f.isFile() && name.endsWith(".tlog") && fileName.equals(getFileNamePrefix(name))
                    && dates.contains(getFileDate(name))) {
                result.add(f.getAbsolutePath());
            }
        }
        return result;
    }

    /**
     * 目录下文件名含有 days 中某个日期的文件；没有 days 时为空
     */
    public static List<String> listLogFilesByDate(String dir, String[] days) {
        List<String> result = new ArrayList<String>();
        if (dir == null || days == null) {
            return result;
        }
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return result;
        }
        Arrays.sort(files);
        for (File f : files) {
            for (String day : days) {
                // Any file whose name contains "_" plus the trimmed day counts, whatever its
                // prefix or extension; blank days are skipped and the break adds each file once.
                if (f.isFile() && !StringUtils2.isEmpty(day) && f.getName().contains("_" + day.trim())) {
                    result.add(f.getAbsolutePath());
                    break;
                }
            }
        }
        return result;
    }

    /**
     * "tag1:D,tag2:E" 形式的模块等级
     */
    public static Map<String, LogLevel> parseLevelConfig(String module) {
        Map<String, LogLevel> levels = new HashMap<String, LogLevel>();
        if (module == null) {
            return levels;
        }
        for (String item : module.split(",")) {
            // lastIndexOf lets tags contain colons: "a:b:D" gives tag "a:b"; items without a colon
            // or starting with one are skipped, and a repeated tag keeps its last level.
            int colon = item.lastIndexOf(':');
            if (colon > 0) {
                levels.put(item.substring(0, colon).trim(), LogLevel.parse(item.substring(colon + 1)));
            }
        }
        return levels;
    }

    public static String getAppVersionName(Context context) {
        try {
            // Any failure, including a null context, gives "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "WIFI"、"MOBILE"，未连接时为 "NONE"
     */
    public static String getNetworkType(Context context) {
        // Other connected types give their upper-cased type name; a null context or any exception
        // gives NONE.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "MOBILE";
            }
            return info.getTypeName().toUpperCase(Locale.US);
        } catch (Exception e) {
            return "NONE";
        }
    }
}
