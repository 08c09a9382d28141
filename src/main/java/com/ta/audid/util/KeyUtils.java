/*
 * Turns key material into a 16-byte key by MD5; any failure, such as null material, gives null.
 */
package com.ta.audid.util;

import java.security.MessageDigest;

/**
 * 由密钥材料得到 16 字节的 AES 密钥（材料的 MD5）
 */
public class KeyUtils {
    public static byte[] deriveKey(byte[] material) {
        try {
            return MessageDigest.getInstance("MD5").digest(material);
        } catch (Exception e) {
            return null;
        }
    }
}
