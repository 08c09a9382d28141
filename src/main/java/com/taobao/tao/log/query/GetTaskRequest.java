/*
 * Request object for the "tlog.task.get" API. The name and version are public fields, and the app
 * key, app version and query data are set through the setters before the request is sent.
 */
package com.taobao.tao.log.query;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 查询任务的请求
 */
public class GetTaskRequest implements IMTOPDataObject {
    public String API_NAME = "tlog.task.get";
    public String VERSION = "1.0";
    private String appKey;
    private String appVersion;
    private String data;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setData(String data) {
        this.data = data;
    }
}
