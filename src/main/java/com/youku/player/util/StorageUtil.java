/*
 * Returns the free bytes on external storage, computed as available blocks times block size.
 */
package com.youku.player.util;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtil {
	public static long getAvailableStorageBytes() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Held as a long so that the product is computed in long. For example, 1,000,000 blocks of
		// 4096 bytes gives 4,096,000,000, which exceeds the int range.
		long blockSize = stat.getBlockSize();
		return stat.getAvailableBlocks() * blockSize;
	}
}
