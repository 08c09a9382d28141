/*
 * holds every setting for one request, preloaded with defaults by the constructor and shared by
 * reference between the builder, the request, its store and its call. Only some fields have
 * setters; the rest have only getters here, so they keep their constructor default or null.
 * getCacheKey derives a lowercase key from the api name and version.
 */
package com.youku.network;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;

public class RequestConfig
{
    private String sessionId;
    /**
     * has only a getter, so it stays null
     */
    private PostData postData;
    private String imei;
    private boolean needLogin;
    private String extra;
    private String bizId;
    private String appKey;
    /**
     * null until setUrl; build hands it to the call type policy
     */
    private String url;
    /**
     * a HashMap, so keys are unique and a later addHeader with the same key overwrites the earlier
     * one
     */
    private Map<String, String> headers;
    private boolean followRedirect;
    private Mtop mtop;
    private String deviceId;
    private int readTimeout;
    private Map<String, String> extraParams;
    private String ttid;
    private int timeout;
    private Map<String, String> queryParams;
    private String sid;
    private String apiKey;
    private String apiName;
    private String body;
    private String version;
    private String method;
    private int writeTimeout;
    /**
     * starts as GET and is not updated by setMethod, so it can disagree with the method string
     */
    private MethodEnum methodEnum;
    private ProtocolEnum protocol;
    private String charset;
    /**
     * the constructor leaves this map null, unlike the headers, query, extra param and extra
     * header maps
     */
    private Map<String, String> pathParams;
    /**
     * both maxRetry and retryTimes default to 2 and are read independently
     */
    private int maxRetry;
    private Map<String, String> extraHeaders;
    private int connectTimeout;
    /**
     * false by default; set through the builder's setForceRefresh
     */
    private boolean forceRefresh;
    private boolean signed;
    private boolean secure;
    private int retryTimes;
    private int interval;
    
    /**
     * defaults: 10000 for the connect, read, write and overall timeouts, GET, UTF-8, following
     * redirects, two retries and empty maps for headers, query params, extra params and extra
     * headers
     */
    public RequestConfig() {
        this.connectTimeout = 10000;
        this.readTimeout = 10000;
        this.method = "GET";
        this.charset = "UTF-8";
        this.followRedirect = true;
        this.retryTimes = 2;
        this.headers = new HashMap<String, String>();
        this.queryParams = new HashMap<String, String>();
        // the default body is the text of an empty JSON object, not null
        this.body = "{}";
        this.extraParams = new HashMap<String, String>();
        this.extraHeaders = new HashMap<String, String>();
        this.maxRetry = 2;
        this.writeTimeout = 10000;
        this.timeout = 10000;
        this.methodEnum = MethodEnum.GET;
        this.interval = -1;
    }
    
    public static RequestConfig newInstance() {
        return new RequestConfig();
    }
    
    public int getConnectTimeout() {
        return this.connectTimeout;
    }
    
    public PostData getPostData() {
        return this.postData;
    }
    
    public String getUrl() {
        return this.url;
    }
    
    /**
     * returns the live map, so changes by the caller reach this config
     */
    public Map<String, String> getHeaders() {
        return this.headers;
    }
    
    public MethodEnum getMethodEnum() {
        return this.methodEnum;
    }
    
    public ProtocolEnum getProtocol() {
        return this.protocol;
    }
    
    public Mtop getMtop() {
        return this.mtop;
    }
    
    public void setConnectTimeout(final int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }
    
    public void setUrl(final String url) {
        this.url = url;
    }
    
    public void addHeader(final String key, final String value) {
        this.headers.put(key, value);
    }
    
    public void setFollowRedirect(final boolean followRedirect) {
        this.followRedirect = followRedirect;
    }
    
    public boolean isFollowRedirect() {
        return this.followRedirect;
    }
    
    public int getReadTimeout() {
        return this.readTimeout;
    }
    
    public String getDeviceId() {
        return this.deviceId;
    }
    
    /**
     * starts empty and has no adder here, so it grows only through the returned map
     */
    public Map<String, String> getQueryParams() {
        return this.queryParams;
    }
    
    public void setReadTimeout(final int readTimeout) {
        this.readTimeout = readTimeout;
    }
    
    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }
    
    public void addExtraParam(final String key, final String value) {
        this.extraParams.put(key, value);
    }
    
    public void setForceRefresh(final boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }
    
    public boolean isForceRefresh() {
        return this.forceRefresh;
    }
    
    public int getInterval() {
        return this.interval;
    }
    
    public String getApiKey() {
        return this.apiKey;
    }
    
    /**
     * the live map filled by addExtraParam
     */
    public Map<String, String> getExtraParams() {
        return this.extraParams;
    }
    
    public void setTimeout(final int timeout) {
        this.timeout = timeout;
    }
    
    public void setApiKey(final String apiKey) {
        this.apiKey = apiKey;
    }
    
    public boolean isSecure() {
        return this.secure;
    }
    
    public String getAppKey() {
        return this.appKey;
    }
    
    public String getApiName() {
        return this.apiName;
    }
    
    public void setBody(final String body) {
        this.body = body;
    }
    
    public String getTtid() {
        return this.ttid;
    }
    
    /**
     * the overall timeout, distinct from the connect, read and write timeouts
     */
    public int getTimeout() {
        return this.timeout;
    }
    
    public String getCharset() {
        return this.charset;
    }
    
    public void setVersion(final String version) {
        this.version = version;
    }
    
    public String getImei() {
        return this.imei;
    }
    
    public int getMaxRetry() {
        return this.maxRetry;
    }
    
    public String getMethod() {
        return this.method;
    }
    
    /**
     * starts empty; like the other maps it is returned directly rather than copied
     */
    public Map<String, String> getExtraHeaders() {
        return this.extraHeaders;
    }
    
    /**
     * updates only the string; methodEnum is untouched
     */
    public void setMethod(final String method) {
        this.method = method;
    }
    
    public boolean isSigned() {
        return this.signed;
    }
    
    public int getWriteTimeout() {
        return this.writeTimeout;
    }
    
    public String getSid() {
        return this.sid;
    }
    
    public void setApiName(final String apiName) {
        this.apiName = apiName;
    }
    
    public String getSessionId() {
        return this.sessionId;
    }
    
    public int getRetryTimes() {
        return this.retryTimes;
    }
    
    public String getBizId() {
        return this.bizId;
    }
    
    /**
     * null by default, so callers must check before use
     */
    public Map<String, String> getPathParams() {
        return this.pathParams;
    }
    
    public void setWriteTimeout(final int writeTimeout) {
        this.writeTimeout = writeTimeout;
    }
    
    public void setBizId(final String bizId) {
        this.bizId = bizId;
    }
    
    public boolean isNeedLogin() {
        return this.needLogin;
    }
    
    public String getBody() {
        return this.body;
    }
    
    public String getCacheKey() {
        // both name and version must be non-blank; if either is null or blank the key is null,
        // otherwise StringUtils.concatStr2LowerCase joins them in lower case
        if (!StringUtils.isBlank(this.apiName) && !StringUtils.isBlank(this.version)) {
            return StringUtils.concatStr2LowerCase(this.apiName, this.version);
        }
        return null;
    }
    
    public String getVersion() {
        return this.version;
    }
    
    public String getExtra() {
        return this.extra;
    }
}
