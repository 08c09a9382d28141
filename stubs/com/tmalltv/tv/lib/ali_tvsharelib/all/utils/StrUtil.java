// Stand-in for the TV-sharing library's string helper (com.tmalltv...utils.StrUtil), as called.
package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

public class StrUtil {
    /** A string that is neither null nor empty. */
    public static boolean isValidStr(String str) {
        return str != null && str.length() > 0;
    }
}
