package com.taobao.tao.log;

/**
 * Constants of the log line and of the .tlog file format.
 */
public class LogConstants {
    /** 行内字段分隔符 */
    public static final char SEPARATOR_CHAR = '\u0001';
    /** 行结束符 */
    public static final String PREFIX_STRING = "\n";
    /** 文件头的前四个字节，第五个字节是版本号 5 */
    public static final byte[] HEADER_MAGIC = new byte[]{'T', 'L', 'O', 'G'};
    public static final byte HEADER_VERSION = 5;
}
