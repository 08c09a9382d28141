package com.youku.rollout;

import com.youku.httpcommunication.HttpConfig;
import com.youku.httpcommunication.HttpUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Picks a stable subset of devices for a feature by hashing the device id, business name and app
 * key into one of 0x100000 buckets.
 */
public class BucketRollout {

    private static int BUCKET_MASK = 0xFFFFF;

    private static String sha1Hex(String key) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA1");
        md.update(key.getBytes());
        byte[] digest = md.digest();
        return toHex(digest);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF stops negative bytes from sign-extending; one-digit values get a
            // leading zero, so each byte always yields two characters.
            String s = Integer.toHexString(b & 0xFF);
            if (s.length() == 1) {
                builder.append("0");
            }
            builder.append(s);
        }
        return builder.toString();
    }

    /**
     * 判断是否被选中
     *
     * @param businessName "公司名-业务线"
     * @param ratio        "灰度比例：0-1"
     * @return true 该用户在灰度范围内
     */
    public static boolean isInRollout(String businessName, double ratio) {
        return isInRange(businessName, HttpUtils.getUtdid(), HttpConfig.appKey, 0.0d, ratio);
    }

    /**
     * 判断是否被选中
     *
     * @param businessName "公司名-业务线"
     * @param imei         "设备标示"
     * @param appKey       "app key标识"
     * @param rangeStart   "灰度的开始比例 0"
     * @param rangeEnd     "灰度的结束比例 1"
     * @return true if in range
     */
    public static boolean isInRange(String businessName, String imei, String appKey, double rangeStart, double rangeEnd) {
        boolean result = false;
        // An empty or inverted range never selects anyone.
        if (rangeStart >= rangeEnd) {
            return false;
        }
        try {
            // String concatenation turns a null id into the text "null" rather than failing.
            String text = imei + businessName + appKey;
            // Ratios scale to bucket numbers by truncation, e.g. 0.1 * 0xFFFFF = 104857.5, giving
            // 104857; a ratio of 1.0 gives 0xFFFFF, the top bucket.
            int mapRangeStart = (int) (rangeStart * BUCKET_MASK);
            int mapRangeEnd = (int) (rangeEnd * BUCKET_MASK);
            // the first 5 hex digits of the SHA-1 give a bucket in 0..0xFFFFF
            long hexDecimal = Long.decode(String.format("0x%s", sha1Hex(text).substring(0, 5)));
            // Both ends are inclusive. Any exception leaves the result false.
            result = hexDecimal <= mapRangeEnd && hexDecimal >= mapRangeStart;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }

}
