package com.taobao.tao.log;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.MonitorReports;
import com.ta.audid.util.KeyUtils;
import com.taobao.tao.log.cache.LogCacheManager;
import com.taobao.tao.log.trace.TraceLogWriter;
import com.taobao.tao.log.upload.RealtimeUploader;
import com.taobao.tlog.adapter.AdapterForTLog;
import com.taobao.tlog.adapter.TLogInitializer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import apps.qinqinxiong.com.qqbearsong.TestSupport;
import standin.server.LogServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * TLog as the program starts it (TLogInitializer), written to through AdapterForTLog, commanded
 * through the task gateway stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TLogTest {
    private static final AtomicInteger taskIds = new AtomicInteger(100);
    private static LogServer server;
    private Application app;
    private String prefix;

    @BeforeClass
    public static void servers() throws Exception {
        TestSupport.startServer();
        server = LogServer.start(0, null);
        System.setProperty("mtop.gateway", server.getBaseUrl() + "/gw");
        System.setProperty("uploader.server", server.getBaseUrl());
        System.setProperty("tlog.realtime.url", server.getBaseUrl() + "/push2.do");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // every test has a new files dir: the file opened by an earlier test is let go
        LogCacheManager.getInstance().release();
        Constructor<TraceLogWriter> trace = TraceLogWriter.class.getDeclaredConstructor();
        trace.setAccessible(true);
        Field instance = TraceLogWriter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, trace.newInstance()); // the trace writer keeps its assist file too
        TLogInitializer.init(app);
        prefix = app.getPackageName();
    }

    @Test
    public void traceLineIsWrittenToTheLogFile() throws Exception {
        AdapterForTLog.loge("YKPlayer.PlayFlow", "play start vid=1");
        File file = new File(TLogContext.getLogDir(), prefix + "_" + LogFileUtils.getCurrentDateString() + ".tlog");
        TestSupport.idleUntil(() -> {
            LogCacheManager.getInstance().flush();
            return read(file).contains("play start vid=1");
        }, 5000);
        String line = Arrays.stream(read(file).split("\n")).filter(l -> l.contains("vid=1")).findFirst().get();
        String[] fields = line.split("\u0001");
        assertEquals("E", fields[0]);
        assertEquals("C", fields[2]);
        assertEquals("YKPlayer.PlayFlow", fields[5]);
        assertEquals("play start vid=1", fields[6]);
        assertTrue(MonitorReports.all().stream().anyMatch(r -> r.contains("write_sucessed")));
    }

    @Test
    public void uploadCommandUploadsTheNamedFileAndResponds() throws Exception {
        AdapterForTLog.loge("YKPlayer.PlayFlow", "to be uploaded");
        File current = new File(TLogContext.getLogDir(), prefix + "_" + LogFileUtils.getCurrentDateString() + ".tlog");
        TestSupport.idleUntil(current::exists, 5000);
        int task = run(1, "[{\"fileName\":\"" + prefix + "\",\"numberOfDay\":1}]");
        List<JSONObject> responses = waitForEnd(task);
        assertEquals(Arrays.asList("65525/0", "2/0", "65534/0", "65534/0", "65534/0", "65534/0"),
                responses.stream().map(r -> r.getIntValue("command") + "/" + r.getString("errCode")).collect(Collectors.toList()));
        assertEquals("There are 1 files to upload!", responses.get(2).getJSONObject("data").getString("content"));
        LogServer.Upload upload = server.getUploads().get(server.getUploads().size() - 1);
        assertEquals(upload.name, new File(responses.get(4).getJSONObject("data").getString("fileUrl")).getName());
        // the uploaded zip holds the rotated file, whose packets hold the line; a new current file is open
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(upload.data));
        ZipEntry entry = zip.getNextEntry();
        assertTrue(entry.getName().matches(prefix + "_\\d{8}_\\d+\\.tlog"));
        assertTrue(decode(zip.readAllBytes()).contains("to be uploaded"));
        assertTrue(current.exists());
        assertTrue(MonitorReports.all().stream().anyMatch(r -> r.contains("commandID : 1")));
    }

    @Test
    public void switchCommandChangesLevelsForItsTime() throws Exception {
        int task = run(3, "{\"tlog_switch\":true,\"tlog_level\":\"WARN\",\"tlog_module\":\"quiet:E\",\"tlog_endtime\":600}");
        waitFor(task, 4);
        LogConfig config = TLogContext.getLogConfig();
        assertTrue(config.isLoggable(LogLevel.W, "YKPlayer.PlayFlow"));
        assertFalse(config.isLoggable(LogLevel.I, "YKPlayer.PlayFlow"));
        assertFalse(config.isLoggable(LogLevel.W, "quiet"));
        // kept for the next start
        assertTrue(new TLogConfig(app, new byte[16]).isLoggable(LogLevel.W, "YKPlayer.PlayFlow"));

        task = run(3, "{\"tlog_switch\":false}");
        waitFor(task, 4);
        assertFalse(TLogContext.getLogConfig().isLoggable(LogLevel.E, "YKPlayer.PlayFlow"));
    }

    @Test
    public void destroyDeletesLogsAndLoggingRecoversAfterwards() throws Exception {
        AdapterForTLog.loge("YKPlayer.PlayFlow", "before destroy");
        File current = new File(TLogContext.getLogDir(), prefix + "_" + LogFileUtils.getCurrentDateString() + ".tlog");
        TestSupport.idleUntil(current::exists, 5000);
        waitFor(run(3, "{\"tlog_destroy\":true}"), 4);
        assertFalse(current.exists());
        waitFor(run(3, "{\"tlog_switch\":true}"), 4);
        AdapterForTLog.loge("YKPlayer.PlayFlow", "after destroy");
        TestSupport.idleUntil(() -> {
            LogCacheManager.getInstance().flush();
            return read(current).contains("after destroy");
        }, 5000);
    }

    @Test
    public void realtimeStrategyPostsBatchesUntilStopped() throws Exception {
        int task = run(11, "{\"model\":\"realtime\",\"strategy\":{\"logNum\":1,\"retryTimes\":2,\"duration\":60}}");
        waitFor(task, 12);
        TestSupport.idleUntil(() -> !RealtimeUploader.getInstance().isUploadAvailable(), 5000);
        int before = server.getBatches().size();
        AdapterForTLog.loge("YKPlayer.PlayFlow", "live one");
        AdapterForTLog.loge("YKPlayer.PlayFlow", "live two");
        AdapterForTLog.loge("YKPlayer.PlayFlow", "live three");
        TestSupport.idleUntil(() -> server.getBatches().stream().anyMatch(b -> b.get("content").contains("live two")), 5000);
        // one post per batch, each on its own connection
        List<String> batches = server.getBatches().subList(before, server.getBatches().size()).stream()
                .map(b -> b.get("content")).collect(Collectors.toList());
        assertTrue(batches.get(batches.size() - 2).endsWith("live one\n"));
        assertTrue(batches.get(batches.size() - 1).endsWith("live two\n"));
        assertEquals(prefix, server.getBatches().get(before).get("appkey"));

        run(65530, "{}");
        pollUntil(() -> RealtimeUploader.getInstance().isUploadAvailable());
    }

    @Test
    public void realtimeFailureIsRetriedThenReportedAndEnded() throws Exception {
        server.setRealtimeStatus(500);
        try {
            int task = run(11, "{\"model\":\"realtime\",\"strategy\":{\"logNum\":1,\"retryTimes\":2,\"duration\":60}}");
            waitFor(task, 12);
            TestSupport.idleUntil(() -> !RealtimeUploader.getInstance().isUploadAvailable(), 5000);
            AdapterForTLog.loge("YKPlayer.PlayFlow", "lost one");
            AdapterForTLog.loge("YKPlayer.PlayFlow", "lost two");
            JSONObject failure = waitFor(task, r -> r.getIntValue("command") == 12 && "9".equals(r.getString("errCode")));
            assertEquals("Three time retry failed", failure.getString("errMsg"));
            TestSupport.idleUntil(() -> RealtimeUploader.getInstance().isUploadAvailable(), 5000);
        } finally {
            server.setRealtimeStatus(200);
        }
    }

    @Test
    public void batchRunsItsCommandsInTheGivenOrder() throws Exception {
        TLogContext.registerLogger("svc", (name, id, data, extras) -> id == 7);
        int task = taskIds.incrementAndGet();
        JSONObject data = JSON.parseObject("{\"orderBy\":\"12,11\",\"commands\":["
                + command(task, 65526, JSON.parseObject("{\"serviceName\":\"svc\",\"commandID\":7}")).replace("\"serialNumber\":1", "\"serialNumber\":11") + ","
                + command(task, 65526, JSON.parseObject("{\"serviceName\":\"svc\",\"commandID\":8}")).replace("\"serialNumber\":1", "\"serialNumber\":12") + "]}");
        server.queueCommand(command(task, 65533, data));
        pollUntil(() -> responses(task).stream().filter(r -> r.getIntValue("command") == 65527).count() == 2);
        List<String> services = responses(task).stream().filter(r -> r.getIntValue("command") == 65527)
                .map(r -> r.getIntValue("serialNumber") + "/" + r.getString("errCode")).collect(Collectors.toList());
        assertEquals(Arrays.asList("12/2", "11/0"), services);
    }

    @Test
    public void traceSessionLinesGoToTheAssistFileOnUpload() throws Exception {
        waitFor(run(9, "{\"prefix\":\"sess\",\"timestamp\":600000}"), 10);
        AdapterForTLog.loge("YKPlayer.PlayFlow", "traced line");
        File assist = new File(TLogContext.getAssistDataDir(), "assist_data_" + LogFileUtils.getCurrentDateString() + ".tlog");
        TestSupport.idleUntil(assist::exists, 5000);
        int task = run(1, "[{\"fileName\":\"" + prefix + "\",\"day\":\"" + LogFileUtils.getCurrentDateString() + "\"}]");
        waitForEnd(task);
        String traced = read(assist);
        assertTrue(traced.contains("\u0001sess,"));
        assertTrue(traced.contains("traced line"));
        assertTrue(server.getUploads().stream().anyMatch(u -> u.name.startsWith("assist_data_")));
        waitFor(run(9, "{\"prefix\":\"sess\",\"timestamp\":0}"), 10);
    }

    @Test
    public void traceBufferOverLimitKeepsTheLatestLinesInOrder() throws Exception {
        waitFor(run(9, "{\"prefix\":\"sess\",\"timestamp\":600000}"), 10);
        String text = new String(new char[50000]).replace('\0', 'x'); // about 100 KB a record: three fit in 300 KB
        for (int i = 0; i < 10; i++) {
            AdapterForTLog.loge("YKPlayer.PlayFlow", "long " + i + " " + text);
        }
        // the LogCache thread hands the lines to the trace writer: let it run them before the upload
        ShadowLooper.getAllLoopers().stream().filter(l -> l.getThread().getName().equals("LogCache") && l.getThread().isAlive())
                .forEach(l -> shadowOf(l).idle());
        File assist = new File(TLogContext.getAssistDataDir(), "assist_data_" + LogFileUtils.getCurrentDateString() + ".tlog");
        waitForEnd(run(1, "[{\"fileName\":\"" + prefix + "\",\"day\":\"" + LogFileUtils.getCurrentDateString() + "\"}]"));
        List<String> traced = Arrays.stream(read(assist).split("\n")).filter(l -> l.contains("\u0001sess,"))
                .map(l -> l.split("\u0001")[6].substring(0, 7)).collect(Collectors.toList());
        assertEquals(Arrays.asList("long 7 ", "long 8 ", "long 9 "), traced);
        waitFor(run(9, "{\"prefix\":\"sess\",\"timestamp\":0}"), 10);
    }

    @Test
    public void oldLogFilesAreTrimmedWhenANewFileStarts() throws Exception {
        File dir = new File(TLogContext.getLogDir());
        dir.mkdirs();
        for (int day = 1; day <= 8; day++) {
            File old = new File(dir, prefix + "_2020010" + day + ".tlog");
            Files.write(old.toPath(), LogFileUtils.buildPacketHeader());
            old.setLastModified(1577836800000L + day * 86400000L);
        }
        AdapterForTLog.loge("YKPlayer.PlayFlow", "new day");
        File current = new File(dir, prefix + "_" + LogFileUtils.getCurrentDateString() + ".tlog");
        TestSupport.idleUntil(current::exists, 5000);
        List<String> left = Arrays.stream(dir.list()).sorted().collect(Collectors.toList());
        assertEquals(7, left.size());
        assertFalse(left.contains(prefix + "_20200101.tlog"));
        assertFalse(left.contains(prefix + "_20200102.tlog"));
    }

    @Test
    public void uploadErrorsAreReported() throws Exception {
        // an unknown command is only acknowledged
        int unknown = run(77, "{}");
        // an entry without a file name; a named file that is gone
        int task = run(1, "[{\"numberOfDay\":1},{\"fileName\":\"nothing\",\"numberOfDay\":1,\"filePath\":\"/gone/x.tlog\"}]");
        waitFor(task, 65534, "4");
        List<JSONObject> responses = responses(task);
        assertEquals(Arrays.asList("65525/0", "2/2", "2/0", "65534/0", "65534/4"),
                responses.stream().map(r -> r.getIntValue("command") + "/" + r.getString("errCode")).collect(Collectors.toList()));
        assertEquals(Arrays.asList(65525), responses(unknown).stream().map(r -> r.getIntValue("command")).collect(Collectors.toList()));

        // nothing matches
        assertEquals("3", waitFor(run(1, "[{\"fileName\":\"nothing\",\"numberOfDay\":1}]"), 2, "3").getString("errCode"));

        // no network
        AdapterForTLog.loge("YKPlayer.PlayFlow", "kept");
        TestSupport.idleUntil(() -> new File(TLogContext.getLogDir()).list() != null, 5000);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        task = run(1, "[{\"fileName\":\"" + prefix + "\",\"numberOfDay\":1}]");
        assertEquals("网路状态不符合上传条件！", waitFor(task, 65534, "5").getString("errMsg"));
    }

    // ---- helpers

    private static String command(int taskId, int command, Object data) {
        JSONObject obj = new JSONObject();
        obj.put("serialNumber", 1);
        obj.put("taskId", taskId);
        obj.put("command", command);
        obj.put("session", "s" + taskId);
        obj.put("data", data);
        return obj.toJSONString();
    }

    /** Queues a command at the gateway for the next poll; returns its task id. */
    private static int run(int command, String dataJson) {
        int task = taskIds.incrementAndGet();
        server.queueCommand(command(task, command, JSON.parse(dataJson)));
        return task;
    }

    /** Lets the polls come, one query interval at a time, until the condition holds. */
    private static void pollUntil(BooleanSupplier condition) throws InterruptedException {
        TestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LogUploadManager.QUERY_INTERVAL_MS));
            return condition.getAsBoolean();
        }, 10000);
    }

    private static List<JSONObject> responses(int task) {
        return server.getResponses().stream().filter(r -> r.getIntValue("taskId") == task).collect(Collectors.toList());
    }

    private static JSONObject waitFor(int task, Predicate<JSONObject> match) throws InterruptedException {
        pollUntil(() -> responses(task).stream().anyMatch(match));
        return responses(task).stream().filter(match).findFirst().get();
    }

    private static JSONObject waitFor(int task, int command) throws InterruptedException {
        return waitFor(task, command, "0");
    }

    private static JSONObject waitFor(int task, int command, String errCode) throws InterruptedException {
        return waitFor(task, r -> r.getIntValue("command") == command && errCode.equals(r.getString("errCode")));
    }

    /** Waits for an upload command's last response ("日志文件上传完毕！", or no files). */
    private static List<JSONObject> waitForEnd(int task) throws InterruptedException {
        waitFor(task, r -> r.getJSONObject("data") != null && "日志文件上传完毕！".equals(r.getJSONObject("data").getString("content")));
        return responses(task);
    }

    /** The text of a .tlog file: header, then [length][AES packet]... */
    private static String read(File file) {
        try {
            return file.length() > 5 ? decode(Files.readAllBytes(file.toPath())) : "";
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String decode(byte[] bytes) throws Exception {
        assertArrayEquals(LogFileUtils.buildPacketHeader(), Arrays.copyOf(bytes, 5));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes, 5, bytes.length - 5));
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KeyUtils.deriveKey(new byte[16]), "AES"), new IvParameterSpec(new byte[16]));
        while (in.available() > 4) {
            byte[] packet = new byte[in.readInt()];
            if (in.available() < packet.length) {
                break; // a packet still being written
            }
            in.readFully(packet);
            text.write(cipher.doFinal(packet));
        }
        return new String(text.toByteArray(), StandardCharsets.UTF_8);
    }
}
