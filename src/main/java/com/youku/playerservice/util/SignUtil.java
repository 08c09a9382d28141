/*
 * Makes a signature string by MD5-hashing a compact timestamp, one random digit and the device
 * utdid concatenated in that order.
 */
package com.youku.playerservice.util;

import android.content.Context;

import com.ut.device.UTDevice;
import com.youku.player.util.PlayerLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SignUtil {
    public static Map<String,String> cache = new HashMap<>();
    public static String cachedValue;
    private static boolean initialized;

    public static int randomDigit() {
        // Math.random is in [0, 1), so the result is 0 to 9.
        return (int) (Math.random() * 10);
    }

    /**
     * Strips the separators and the first two year digits and appends "000", so the 19-character
     * formatted time becomes a 15-character string.
     */
    public static String formatTimestamp(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String now =simpleDateFormat.format(new Date());
        String formatted=now.replace("-", "").replace("-", "").replace(":", "").replace(":", "").replace(" ", "").substring(2)+"000";
        return formatted ;
    }

    public static String generateSign(Context context) {
        initialized = true;
        String formattedTimeStamp =formatTimestamp();
        int digit = randomDigit();
        String utdid = UTDevice.getUtdid(context);
        String b=formattedTimeStamp+digit+utdid;

        String signature = md5(b) ;

        return signature;

    }


    /**
     * Each byte is masked to 0..255 and padded to two hex digits, so -1 gives "ff" and 10 gives
     * "0a", and the result is 32 characters. Bytes come from the platform default charset, and ""
     * is returned if MD5 is unavailable.
     */
    public static String md5(String params) {
        String md5Str = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(params.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
                while (shaHex.length() < 2) {
                    shaHex = 0 + shaHex;
                }
                hexString.append(shaHex);
            }
            md5Str = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            PlayerLog.errorWithThrowable("Util.md5()",e);
        }
        return md5Str;
    }
}
