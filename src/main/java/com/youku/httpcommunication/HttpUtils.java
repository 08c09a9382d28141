/*
 * Static helpers for the HTTP layer: a device id lookup, URL query-string encoding and a numeric
 * tolerance check.
 */
package com.youku.httpcommunication;

import anet.channel.i.a;
import anet.channel.i.m;

import com.ut.device.UTDevice;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

    /**
     * Returns an empty string if the lookup throws; needs HttpConfig.init to have set appContext
     * first.
     */
    public static String getUtdid() {
        String deviceToken = "";
        try {
            deviceToken = UTDevice.getUtdid(HttpConfig.appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceToken;
    }

    public static String encodeParams(Map<String, String> params, String charset) {
        String result = "";

        // Null or empty maps give an empty string; entries with null keys are skipped, and pairs
        // are joined with & with the trailing one removed.
        if (params != null && !params.isEmpty()) {
            StringBuilder sb = new StringBuilder(64);
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() != null) {
                        // URLEncoder turns spaces into +, so each + in the encoded value is
                        // rewritten as %20; keys are not rewritten.
                        sb.append(URLEncoder.encode(entry.getKey(), charset))
                                .append("=")
                                .append(URLEncoder.encode(m.a(entry.getValue()), charset).replace("+", "%20"))
                                .append("&");
                    }
                }
                if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
            } catch (UnsupportedEncodingException e) {
                a.b("Request", "format params failed", null, e, new Object[0]);
            }
            result = sb.toString();
        }

        return result;
    }
    
    /**
     * The bound is inclusive: a=2.0, b=2.5, tolerance 0.5 returns true.
     */
    public static boolean isWithinTolerance(double a, double b, double tolerance){
        return Math.abs(a-b) <= tolerance;
    }

}
