package com.taobao.tao.log;

import java.util.Map;

/**
 * Log等级配置接口
 *
 */
public interface LogConfig {
    /**
     * 根据moduleTag获取相应的日志等级
     * @param moduleTag
     * @return 指定模块对应的Level
     */
    public abstract LogLevel getLevel(String moduleTag);

    /**
     * 设置Log生效时间
     * @param endTime 生效时间
     */
    public abstract void setEndTime(long endTime);
    
    /**
     * 设置日志等级
     * @param levelString 日志等级
     */
    public abstract void setLevel(String levelString);

    /**
     * 设置模块等级
     * @param moduleLevels 模块等级
     */
    public abstract void setModuleLevels(Map<String, LogLevel> moduleLevels);

    /**
     * 设置开关
     * @param isSwitchOpened 是否开启log开关
     */
    public abstract void setSwitch(boolean isSwitchOpened);

    /**
     *日志可记录判断
     * @param level 当前日志等级
     * @param moduleTag  模块tag
     * @return 判断某个日志等级此时是否有效
     */
    public abstract boolean isLoggable(LogLevel level, String moduleTag);

    /**
     * 对一个字节流进行加密
     *
     * @param buffer 待加密的字节流
     * @return 加密后的字节流
     */
    public abstract byte[] encrypt(byte[] buffer);
    
    /**
     * 设置是否销毁
     * @param isDestroyed 是否
     */
    public abstract void setDestroyed(boolean isDestroyed);
}
