package com.taobao.tao.log.upload;

import com.taobao.tao.log.LogFileUtils;
import com.taobao.tao.log.TLogContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * template for asynchronous log file uploads: the log file is copied and zipped into the
 * "tmp" folder of the log directory before it is handed to {@link #startUpload}.
 */
public abstract class BaseLogUploader {
	
	/**
	 * cancel the task now.
	 */
	public abstract void cancelUpload();
	
	/**
	 * launches the upload of the given file.
	 * 
	 * @param logFile
	 *            path of the file to upload.
	 * @param callback
	 *            upload callback.
	 */
	public abstract void startUpload(String logFile, UploadCallback callback);
	
	/**
	 * upload the log file to cloud.
	 * @param filePath
	 * @param callback
	 */
	public void uploadFile(String filePath, UploadCallback callback) {
		final File zipPath = new File(TLogContext.getLogDir() + File.separator + "tmp");
		
		if (!zipPath.exists()) {
			zipPath.mkdirs();
		}
		
		File file = new File(filePath);
		
		try {
			// The file is copied into tmp and the copy is zipped. A null copy skips zipping.
			File newFile = LogFileUtils.copyFile(file, new File(zipPath, file.getName()));
			
			String qiniuLogFile = null;
			if (newFile != null) {
				qiniuLogFile = zipLogFile(newFile);
			}
			
			// If copying or zipping yields no file, the original unzipped path is uploaded
			// instead.
			if (qiniuLogFile != null) {
				startUpload(qiniuLogFile, callback);
			} else {
				startUpload(filePath, callback);
			}
		} catch (IOException e) {
			// An IOException while copying falls back to uploading the original unzipped path.
			e.printStackTrace();
			startUpload(filePath, callback);
		}
	}
	
	/**
	 * zip the log file.
	 * 
	 * @return the path of the zipped file, or null if it could not be created.
	 */
	public String zipLogFile(File file) {
		if (file == null || !file.exists()) {
			return null;
		} else {
			try {
				// Without a log directory there is nowhere to write the zip, so the caller falls
				// back to the raw file.
				if (TLogContext.getLogDir() == null) {
					return null;
				}
				
				File zipDir = new File(TLogContext.getLogDir() + File.separator + "tmp");
				
				if (!zipDir.exists()) {
					zipDir.mkdirs();
				}
				
				// The zip is named after the input plus ".log", so tmp/a.log becomes
				// tmp/a.log.log. An existing file with that name is overwritten.
				File out = new File(zipDir.getAbsolutePath() + File.separator + file.getName() + ".log");
				// 打开需要压缩的文件
				// Closing the zip stream writes the archive's central directory; the file is not a
				// valid zip before this. Both streams are closed also when a read or write fails.
				try (BufferedInputStream buferedInputStream = new BufferedInputStream(new FileInputStream(file));
						ZipOutputStream zipOutputStream = new ZipOutputStream(
								new BufferedOutputStream(new FileOutputStream(out)))) {
					int b;
					byte[] buf = new byte[1024];
					
					// One entry named after the source file, so the archive holds exactly one file.
					zipOutputStream.putNextEntry(new ZipEntry(file.getName()));
					while ((b = buferedInputStream.read(buf)) != -1) {
						zipOutputStream.write(buf, 0, b);
						zipOutputStream.flush();
					}
				}
				
				String outName = out.getAbsolutePath();
				return outName;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
