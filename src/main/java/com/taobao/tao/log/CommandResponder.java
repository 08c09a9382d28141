/*
 * Builds one status reply as a JSON object and passes it, with userId, serviceId and taskId, to
 * LogUploadManager.sendLog. App, device and user fields come from TLogContext, and session,
 * serialNumber and taskId come from extras.
 */
package com.taobao.tao.log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 命令返回，返回指令执行状态
 *
 */
public class CommandResponder {

    /**
     * 发送日志告知客户端指令执行情况
     * @param commandID  执行的指令编号
     * @param errMsg 错误信息
     * @param errCode 错误码
     * @param extras 额外信息
     * @param success 指令处理结果返回状态，成功或失败
     * @param data 返回信息
     */
    public static void sendResponse(int commandID , String errMsg ,String errCode , Map<String,String> extras ,boolean success,JSON data){
        JSONObject obj = new JSONObject();
        obj.put("version", "1.0");
        obj.put("appVersion", TLogContext.getAppVersion());
        obj.put("appkey", TLogContext.getAppKey());
        obj.put("command", commandID);
        obj.put("data", data);
        obj.put("session", extras==null?"":extras.get("session"));
        obj.put("errCode", errCode);
        obj.put("user", TLogContext.getUser());
        obj.put("errMsg", errMsg);
        // With null extras the reply uses session "", serial number 0 and task id 0. A non-null
        // map must hold numeric serialNumber and taskId strings, or parseInt throws to the caller.
        obj.put("serialNumber", Integer.parseInt(extras==null?"0":extras.get("serialNumber")));
        obj.put("success", success);
        obj.put("deviceId", TLogContext.getDeviceId());
        obj.put("taskId", Integer.parseInt(extras==null?"0":extras.get("taskId")));
        LogUploadManager.getInstance().sendLog(TLogContext.getContext(), extras==null?"":extras.get("userId"), extras==null?"":extras.get("serviceId"), obj,extras==null?"":extras.get("taskId"));

    }

}
