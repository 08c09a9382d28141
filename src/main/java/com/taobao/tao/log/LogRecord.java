package com.taobao.tao.log;

/**
 * 一条日志。level 存的是估算的字节数（LogFileUtils.estimateRecordSize），processName 是一个字母的类别：
 * "C" 普通，"F" 立即写出 trace，"D" 单独成文件。
 */
public class LogRecord {
    public LogLevel logLevel;
    public String tag;
    public String processName;
    public String prefix;
    public String suffix;
    public long timestamp;
    public long threadId;
    public Object[] args;
    public String extra;
    public int level;
}
