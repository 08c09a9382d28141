/*
 * Keeps two pieces of process-wide static state: a six-digit key replaced on each
 * encryptWithRandomKey call, and a key index read once from the KEY_INDEX preferences and then
 * served from memory. Encryption goes through SecurityGuard's static data encryption, with the
 * caller supplying the key and auth code.
 */
package com.youku.playerservice.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.security.open.SecurityGuardManager;

import java.security.SecureRandom;

public class EncryptionKeys {

    public static final String logTag = EncryptionKeys.class.getSimpleName();
    public static String randomKey = "123456";
    public static String latestKeyIndex = "";

    public static String getRandomKey() {
        return randomKey;
    }
    /**
     * Once an index is cached, later calls skip preferences, so a changed stored value is not seen
     * while latestKeyIndex stays set.
     */
    public static String getKeyIndex(Context context) {

        String index=null;
        if (!TextUtils.isEmpty(latestKeyIndex)) {
            Log.d(logTag, "getKeyIndex latestKeyIndex:" + latestKeyIndex);
            index= latestKeyIndex;
        } else {
            SharedPreferences sp = context.getSharedPreferences("KEY_INDEX", Context.MODE_PRIVATE);
            // 获取最新的密钥index
            index = sp.getString("key_index", "APP_KEY_PLACEHOLDER");
            Log.d(logTag, "get latestKeyIndex:" + latestKeyIndex);
            latestKeyIndex = index;
        }
        return index;
    }


    /**
     * 使用随机密钥加密
     */
    public static String encryptWithRandomKey(Context ctx, String key, String authCode) {

        // The key is regenerated first, so getRandomKey afterwards returns the plaintext just
        // encrypted, until the next call replaces it.
        generateRandomKey();
        return encryptByGuard(ctx, randomKey, key, authCode);
    }


    public static String encryptByGuard(Context ctx, String data, String key, String authCode) {
        // Any failure in the encryption call yields an empty string instead of an exception.
        String ciphertext = "";

        try {
            int mode = 16;// 秘钥模式
            ciphertext = SecurityGuardManager.getInstance(ctx).getStaticDataEncryptComp()
                    .staticSafeEncrypt(mode, key, data, authCode);
        } catch (Exception e) {
            Log.d(logTag, "encryptRSAByWsg fail:" + e.getMessage());
            e.printStackTrace();
        }

        return ciphertext;
    }

    /**
     * 生成密钥
     */
    public static void generateRandomKey() {
        StringBuilder forReturn = new StringBuilder();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 6; i++) {
            int a = random.nextInt(10);
            forReturn.append(a);
        }
        randomKey = forReturn.toString();
    }


}
