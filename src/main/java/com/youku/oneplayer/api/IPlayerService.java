package com.youku.oneplayer.api;

import com.youku.kubus.ServiceMarker;

/**
 * Application层Service实现需要继承此接口
 */
@ServiceMarker
public interface IPlayerService {

}
