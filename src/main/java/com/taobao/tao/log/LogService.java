/*
 * Contract for services run by a command: execute gets the service name, command id, JSON data and
 * string extras, and returns a boolean.
 */
package com.taobao.tao.log;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 由 65526 指令调用的服务
 */
public interface LogService {
    boolean execute(String serviceName, int commandID, JSONObject data, Map<String, String> extras);
}
