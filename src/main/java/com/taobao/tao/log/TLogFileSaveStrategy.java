package com.taobao.tao.log;

/**
 * 日志文件保存策略：ONEFILE 每天一个文件，MOREFILE 续写上次的文件
 */
public enum TLogFileSaveStrategy {
    ONEFILE, MOREFILE
}
