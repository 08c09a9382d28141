/*
 * Orders log levels from V up to E, so ordinals can be compared, and maps level text to a level by
 * its first letter.
 */
package com.taobao.tao.log;

/**
 * 日志等级，由低到高；getName() 是写入日志行的简称
 */
public enum LogLevel {
    V, D, I, W, E;

    public String getName() {
        return name();
    }

    /**
     * "ERROR"、"E"、"warn" 等取首字母；无法识别时为 E
     */
    public static LogLevel parse(String levelString) {
        if (levelString != null && levelString.trim().length() > 0) {
            // Only the first non-blank character counts: " warn" trims to "W" and gives W, while
            // "xyz", null or blank text fall through to E.
            String first = levelString.trim().substring(0, 1).toUpperCase();
            for (LogLevel level : values()) {
                if (level.name().equals(first)) {
                    return level;
                }
            }
        }
        return E;
    }
}
