/*
 * Splits an int into four bytes, most significant first; for example, 258 gives 0, 0, 1, 2.
 */
package com.ta.util;

/**
 * 字节转换类
 */
public class ByteConverter {

	/**
	 * 转换int为byte数组（高位在前）
	 */
	public static byte[] intToBytes(int n) {
		byte[] b = new byte[4];
		b[3] = (byte) (n % 256);
		b[2] = (byte) ((n = n >> 8) % 256);
		b[1] = (byte) ((n = n >> 8) % 256);
		b[0] = (byte) (n >> 8 % 256);
		return b;
	}
}
