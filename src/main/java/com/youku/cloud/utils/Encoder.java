package com.youku.cloud.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a device value for a request: URL-safe Base64 without padding; null stays null.
 */
public class Encoder {
    public static String encode(String value) {
        if (value == null) {
            return null;
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
