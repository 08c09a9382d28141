package com.youku.player.util;

/**
 * An alternate config source consulted when the Orange library is absent.
 */
public interface ConfigProxy {
    /**
     * 获得orange配置
     *
     * @param nameSpace    命名空间  namespace
     * @param key          键
     * @param defaultValue 默认值
     * @return 配置的value
     */
    public String getConfig(String nameSpace, String key, String defaultValue);
}
