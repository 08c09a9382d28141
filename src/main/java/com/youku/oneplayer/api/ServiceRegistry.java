package com.youku.oneplayer.api;

/**
 * Binds service names to IPlayerService objects so they can be looked up by name.
 */
public interface ServiceRegistry {

    /**
     * Service与ServiceName做绑定
     * 
     * @param key
     *            Service名称
     * @param service
     *            Service对象
     */
    public void setService(String key, IPlayerService service);

    /**
     * 根据ServiceName查询对应的Service对象
     * 
     * @param key
     *            Service名称
     * @return 名称对应的Service对象
     */
    public IPlayerService getService(String key);
}
