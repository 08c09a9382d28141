/*
 * Collects log lines in an in-memory buffer and passes full batches as strings to a
 * lowest-priority background thread through a Handler. addLog creates that thread on the first
 * non-empty line, then checks the UploadConfig limits before each line. When a limit is met, the
 * buffer is either sent as message 1 or, once nine batches are in flight, discarded. sendCount is
 * the state shared with UploadHandler, which counts each handled batch down. postLogData sends one
 * byte array as a multipart POST on a fresh connection, and compress turns a string into gzip
 * bytes.
 */
package com.taobao.tao.log.upload;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.tao.log.LogFileUtils;
import com.taobao.tao.log.TLogContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPOutputStream;

public class RealtimeUploader {

	final static String TAG = RealtimeUploader.class.getName();
	private String url = "https://upload.example/push2.do";
	/**
	 * Batches posted to the handler and not yet counted down; package-private so UploadHandler can
	 * decrement it.
	 */
	int sendCount = 0;
	private boolean initialized = false;
	/**
	 * Stays -1 until the first addLog, then is reset at every flush or discard; the interval limit
	 * is measured from it.
	 */
	private long lastSendTime = -1;
	/**
	 * Lines appended since the last flush or discard.
	 */
	private int pendingCount = 0;
	private HttpURLConnection connection;
	/**
	 * Lines are concatenated exactly as given, with no separator added.
	 */
	private StringBuilder buffer = new StringBuilder();
	private HandlerThread handlerThread;
	private Handler handler;
	UploadConfig config = UploadConfig.getInstance();

	RealtimeUploader() {

	}

	/**
	 * The instance comes from UploaderHolder, so it is created when that class is first
	 * initialized; the JVM runs that initialization once.
	 */
	public static RealtimeUploader getInstance(){
		return UploaderHolder.instance;
	}



	/**
	 * Reads the whole stream into memory in 1 KB chunks, closes it, and decodes the bytes with the
	 * platform default charset.
	 */
	private static String readStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outSteam.write(buffer, 0, len);
		}
		inStream.close();
		String content = outSteam.toString();
		outSteam.close();
		return content;
	}

	/**
	 * Starts the upload thread.
	 */
	private void initUploader() {

		// getLooper waits until the started thread has its looper, so the handler built next runs
		// its messages on this thread.
		handlerThread = new HandlerThread("realtime-uploader",
				Process.THREAD_PRIORITY_LOWEST);
		handlerThread.start();

		handler = new UploadHandler(this,handlerThread.getLooper());
	}

	/**
	 * Opens a new POST connection with 30 s connect and read timeouts for one post. Any failure
	 * here is only printed and leaves connection null.
	 */
	private void openConnection() {
		connection = null;
		try {
			// the JVM setting tlog.realtime.url points the endpoint elsewhere (read at each post)
			URL u = new URL(System.getProperty("tlog.realtime.url", url));
			connection = (HttpURLConnection) u.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);
			connection.setConnectTimeout(30 * 1000);
			connection.setReadTimeout(30 * 1000);

		} catch (MalformedURLException e) {
			e.printStackTrace();
			connection = null;
		} catch (IOException e) {
			e.printStackTrace();
			connection = null;
		}
	}

	/**
	 * Builds the whole multipart body in memory and writes it in one go on a new connection.
	 * Returns true only on HTTP 200, and false for null data, no connection, any other status, or
	 * any exception thrown inside the try.
	 */
	final boolean postLogData(byte[] ftxdata) {
		boolean isSucess = false;
		if (ftxdata == null) {
			return isSucess;
		}
		openConnection();
		if (connection == null) {
			return isSucess;
		}

		ByteArrayOutputStream outputStream = null;

		// The same boundary goes into the Content-Type header, opens each part as "--" plus
		// boundary, and closes the body as "--" plus boundary plus "--".
		String BOUNDARY = "****************fD4fH3gL0hK7aI6";

		String MULTIPART_FORM_DATA = "multipart/form-data";

		connection.setRequestProperty("Content-Type", MULTIPART_FORM_DATA
				+ "; boundary=" + BOUNDARY);

		try {
			outputStream = new ByteArrayOutputStream();
			String curLine = "--" + BOUNDARY + "\r\n";

			// app key
			{
				// Each text part is the boundary line, a Content-Disposition line, a blank line,
				// then the URL-encoded value and CRLF. For example, an app key "ab c" is sent as
				// "ab+c".
				String name = "Content-Disposition: form-data; name=\"appkey\""
						+ "\r\n";

				// URLEncoder throws on a null value; the catch below then makes the whole post
				// return false.
				String value = URLEncoder.encode(TLogContext.getAppKey(),
						"utf-8")
						+ "\r\n";
				StringBuilder sb = new StringBuilder();
				sb.append(curLine).append(name).append("\r\n").append(value);
				String v = sb.toString();
				outputStream.write(v.getBytes());
			}

			// version
			{
				String name = "Content-Disposition: form-data; name=\"appversion\""
						+ "\r\n";

				String value = URLEncoder.encode(TLogContext.getAppVersion(),
						"utf-8")
						+ "\r\n";
				StringBuilder sb = new StringBuilder();
				sb.append(curLine).append(name).append("\r\n").append(value);
				String v = sb.toString();
				outputStream.write(v.getBytes());
			}

			// platform
			{
				String name = "Content-Disposition: form-data; name=\"platform\""
						+ "\r\n";

				String value = URLEncoder.encode("Android", "utf-8") + "\r\n";
				StringBuilder sb = new StringBuilder();
				sb.append(curLine).append(name).append("\r\n").append(value);
				String v = sb.toString();
				outputStream.write(v.getBytes());
			}

			// utdid
			{
				String name = "Content-Disposition: form-data; name=\"utdid\""
						+ "\r\n";

				String value = URLEncoder.encode(TLogContext.getDeviceId(),
						"utf-8")
						+ "\r\n";
				StringBuilder sb = new StringBuilder();
				sb.append(curLine).append(name).append("\r\n").append(value);
				String v = sb.toString();
				outputStream.write(v.getBytes());
			}
			// user nick
			{
				String name = "Content-Disposition: form-data; name=\"user\""
						+ "\r\n";

				// An empty or null user is sent as an empty field instead of failing the encoding.
				String user = TLogContext.getUser();
				String value = URLEncoder.encode(
						TextUtils.isEmpty(user) ? ""
								: user, "utf-8")
						+ "\r\n";
				StringBuilder sb = new StringBuilder();
				sb.append(curLine).append(name).append("\r\n").append(value);
				String v = sb.toString();
				outputStream.write(v.getBytes());
			}

			StringBuilder dataString = new StringBuilder();
			// header
			dataString.append(curLine);
			String contentDisPositionString = "Content-Disposition: form-data; name=\"content\"; filename=";
			// The file part is always named 1.log.
			contentDisPositionString += "\"" + 1 + ".log" + "\"" + "\r\n";
			String contentType = "Content-Type: application/octet-stream"
					+ "\r\n";
			String body = "\r\n";

			dataString.append(contentDisPositionString);
			dataString.append(contentType);
			dataString.append(body);
			outputStream.write(dataString.toString().getBytes());
			// The payload goes in raw, without encoding, followed by CRLF before the closing
			// boundary.
			outputStream.write(ftxdata);
			outputStream.write("\r\n".getBytes());

			// write boundary
			String lastBoundaryString = "--" + BOUNDARY + "--" + "\r\n";
			byte[] end_data = lastBoundaryString.getBytes();
			outputStream.write(end_data);
			OutputStream os = connection.getOutputStream();
			os.write(outputStream.toByteArray());
			os.flush();
			os.close();

			// getResponseCode sends the request if needed and waits up to the 30 s read timeout.
			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = connection.getInputStream();
				String response = readStream(inputStream);
				Log.i(TAG,
						"[requestByHttpPost] sucessed and HttpPost result is ："
								+ response);
				isSucess = true;
			} else {
				Log.i(TAG,
						"[requestByHttpPost] HttpPost failed and request code is : "
								+ responseCode);
				// A non-200 body is read and dropped.
				InputStream errorStream = connection.getErrorStream();
				if (errorStream != null) {
					readStream(errorStream);
				}
			}
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
			// connection cannot be null here, since the method returned early at the null check.
			connection.disconnect();
		}
		return isSucess;
	}

	/**
	 * Runs LogFileUtils.compress on the default-charset bytes first, then gzips that result.
	 * Returns null for null input, when the first step returns null, or on an IOException.
	 */
	public static final byte[] compress(String str) {
		if (str == null)
			return null;

		byte[] output = null;
		GZIPOutputStream gzip = null;
		ByteArrayOutputStream out = null;
		try {

			byte[] unzipData = LogFileUtils.compress(str.getBytes());

			if (unzipData == null) {
				return null;
			}

			out = new ByteArrayOutputStream();
			gzip = new GZIPOutputStream(out);
			gzip.write(unzipData);
			gzip.finish();

			output = out.toByteArray();
		} catch (IOException e) {

		} finally {
			if (gzip != null) {
				try {
					gzip.close();
				} catch (IOException e) {
				}
			}

			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}

		return output;
	}

	/**
	 * Calling this also ends an expired cooldown, because isCooldownOver sets idle.
	 */
	public boolean isUploadAvailable() {

		return config.isCooldownOver();

	}

	// Buffers the log line; once the config's limits are reached the buffer is handed to the upload thread
	public boolean addLog(String logString) {

		boolean canAdd = true;
		// Null or empty lines are ignored but still report success.
		if (TextUtils.isEmpty(logString)) {
			return canAdd;
		}

		// The interval limit counts from the first non-empty line, not from construction.
		if (!initialized) {
			initUploader();
			initialized = true;
			lastSendTime = System.currentTimeMillis();
		}

		long currentTime = System.currentTimeMillis();
		long elapsedTime = currentTime - lastSendTime;

		// The limits are checked before the new line is counted, which then starts the next
		// batch. buffer.length() is in chars and is compared against maxLogSize.
		boolean shouldFlush = config.shouldFlush(buffer.length(), pendingCount,
				elapsedTime);
		// With limits from setOptions on an empty map (30000 ms, 30 lines, 204800 chars), the 31st
		// call finds 30 pending. That call flushes those 30, and its own line starts the next
		// batch.
		if (shouldFlush) {

			// Nine batches still in flight: the buffer and this line are discarded and addLog
			// returns false. UploadHandler counts each handled batch down.
			if (sendCount > 8) {
				Log.e(TAG, "delete mseeage!");
				canAdd = false;
				pendingCount = 0;
				lastSendTime = System.currentTimeMillis();
				buffer.setLength(0);
			} else {

				Log.i(TAG, "send message");
				// toString copies the buffer, so clearing it below does not change the queued
				// batch.
				Message message = Message.obtain();
				message.what = 1;
				message.obj = buffer.toString();
				handler.sendMessage(message);
				sendCount++;
				buffer.setLength(0);
				pendingCount = 0;
				lastSendTime = System.currentTimeMillis();

			}
		}
		// After a discard, the triggering line is dropped too and pendingCount stays 0.
		if (canAdd) {
			buffer.append(logString);
			pendingCount++;
		}

		return canAdd;

	}

}
