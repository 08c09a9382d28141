/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding and returns them as uppercase hex, and
 * reverses that for decryption. Both directions derive the key with KeyUtils.deriveKey from a
 * fixed 16-byte array and use a zero-filled IV. Text is converted with the platform default
 * charset on both sides. Failures are swallowed and reported as null.
 */
package com.ta.util;

import com.ta.audid.util.KeyUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * 加密方法
     * @param input 要加密的字符串
     * @return 加密之后的十六进制字符串，失败时为 null
     */
    public static String encrypt(String input) {
        byte[] result = null;
        try {
            // A null input throws inside the try, so encrypt returns null rather than propagating
            // the exception.
            result = aesEncrypt(getKeyBytes(), input.getBytes());
        } catch (Exception e) {
            //ignore
        }

        String res = null;
        if(result != null){
            res = toHex(result);
        }

        return res;
    }

    /**
     * 把二进制转十六进制
     * @param buf 二进制byte
     * @return 返回十六进制
     */
    private static String toHex(byte buf[])
    {
        if (buf == null) {
            return "";
        }
        // Each byte becomes exactly two characters, so the capacity is twice the byte count.
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHexByte(result, buf[i]);
        }
        return result.toString();
    }

    // 一个字节转两位十六进制字符
    private static void appendHexByte(StringBuffer buf, byte b) {
        String table = "0123456789ABCDEF";
        // Masking with 0x0f undoes sign extension: for byte -1, (b >> 4) is -1, masked to 15, so
        // both halves map to 'F' and the output is "FF".
        buf.append(table.charAt((b >> 4) & 0x0f)).append(table.charAt(b & 0x0f));
    }

    private static byte[] getKeyBytes(){
        // placeholder key material
        byte[] myKey = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        return KeyUtils.deriveKey(myKey);
    }

    /**
     * 使用 AES-CBC 模式加密，IV 为全零
     * @param key 密钥字节数组
     * @param encryptStr  目标明文bytes
     * @return 密文bytes
     */
    private static byte[] aesEncrypt(byte[] key, byte[] encryptStr) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is a zero-filled array of the cipher's block size, 16 bytes for AES; aesDecrypt
        // builds the same one.
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        byte[] encryptedBytes = cipher.doFinal(encryptStr);
        return encryptedBytes;
    }

    /**
     * 解密方法
     * @param input 要解密的十六进制字符串
     * @return 解密后的字符串，失败时为 null
     */
    public static String decrypt(String input) {
        String res = null;
        try{
            byte[] result = aesDecrypt(getKeyBytes(), hexToBytes(input));
            // A wrong key, bad padding, malformed hex or null input throws here and leaves res
            // null.
            res = new String(result);
        }catch (Exception e){
            //ignore
        }

       return res;
    }

    /**
     * 使用 AES-CBC 模式解密，IV 为全零
     * @param key 密钥字节数组
     * @param bytes   密文bytes
     * @return 解密的明文bytes
     */
    private static byte[] aesDecrypt(byte[] key,byte[] bytes) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        byte[] decryptedBytes = cipher.doFinal(bytes);
        return decryptedBytes;
    }

    private static byte[] hexToBytes(String str) {
        // Two hex digits per byte; an odd trailing character is ignored, so "0A1" yields one byte.
        int len = str.length() / 2;
        byte[] buffer = new byte[len];
        for (int i = 0; i < len; i++) {
            // Integer.valueOf parses each pair to 0 to 255 and byteValue keeps the low eight bits,
            // so "FF" becomes -1; a non-hex pair throws NumberFormatException.
            buffer[i] = (byte) Integer.valueOf(str.substring(i * 2, i * 2 + 2), 16).byteValue();
        }
        return buffer;
    }
}
