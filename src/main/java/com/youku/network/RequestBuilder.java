/*
 * collects request settings into one RequestConfig through chained setters that each return this,
 * and build turns them into a NetworkRequest. build picks a call type unless one was set, attaches
 * the matching call, then runs execute, so the returned request is already processed and set up
 * for getResponse or an async call. The same config object is passed to the built request, so
 * setters called after build also change that request's config.
 */
package com.youku.network;

import com.youku.httpcommunication.HttpLogger;
import com.youku.network.call.MtopCall;
import com.youku.network.call.NetworkSdkCall;
import com.youku.network.call.OkHttpCall;
import com.youku.network.config.YKNetworkConfig;
import com.youku.network.config.YKNetworkConfig$CallType;
import com.youku.network.policy.CallTypePolicy;

public class RequestBuilder
{
    /**
     * one config per builder, created with RequestConfig defaults and reused by every build
     */
    private RequestConfig config;
    /**
     * null until set; build fills it in and keeps it, so a second build skips the lookup
     */
    private YKNetworkConfig$CallType callType;
    
    public RequestBuilder() {
        this.config = RequestConfig.newInstance();
        this.callType = null;
    }
    
    public NetworkRequest build() {
        final NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.setConfig(this.config);
        if (this.callType == null) {
            // no explicit call type: pick one by api key, then let the url adjust it
            this.callType = YKNetworkConfig.chooseCallType(this.config.getApiKey());
            this.callType = CallTypePolicy.resolveCallType(this.config.getUrl(), this.callType);
        }
        HttpLogger.logVerbose("YKNetwork", "callType---" + this.callType + "--url--:" + this.config.getApiKey());
        // each of the three known types gets its own call implementation, which has to be attached
        // before execute uses it
        switch (this.callType) {
            case MTOP: {
                networkRequest.setCallFactory(new MtopCall());
                break;
            }
            case OKHTTP: {
                networkRequest.setCallFactory(new OkHttpCall());
                break;
            }
            case NETWORKSDK: {
                networkRequest.setCallFactory(new NetworkSdkCall());
                break;
            }
        }
        // runs here so that the request leaves build already prepared
        networkRequest.execute();
        return networkRequest;
    }
    
    /**
     * replaces the RequestConfig default of 10000
     */
    public RequestBuilder setConnectTimeout(final int connectTimeout) {
        this.config.setConnectTimeout(connectTimeout);
        return this;
    }
    
    /**
     * an explicit type bypasses both the api-key choice and the url policy in build
     */
    public RequestBuilder setCallType(final YKNetworkConfig$CallType callType) {
        this.callType = callType;
        return this;
    }
    
    public RequestBuilder setUrl(final String url) {
        this.config.setUrl(url);
        return this;
    }
    
    /**
     * headers live in a HashMap, so a repeated key overwrites the earlier value
     */
    public RequestBuilder addHeader(final String key, final String value) {
        this.config.addHeader(key, value);
        return this;
    }
    
    public RequestBuilder setFollowRedirect(final boolean followRedirect) {
        this.config.setFollowRedirect(followRedirect);
        return this;
    }
    
    public RequestBuilder setReadTimeout(final int readTimeout) {
        this.config.setReadTimeout(readTimeout);
        return this;
    }
    
    public RequestBuilder setApiKey(final String apiKey) {
        this.config.setApiKey(apiKey);
        return this;
    }
    
    /**
     * extra params also live in a HashMap, so a repeated key keeps only the last value
     */
    public RequestBuilder addExtraParam(final String key, final String value) {
        this.config.addExtraParam(key, value);
        return this;
    }
    
    public RequestBuilder setForceRefresh(final boolean forceRefresh) {
        this.config.setForceRefresh(forceRefresh);
        return this;
    }
    
    /**
     * sets the overall timeout, separate from the connect, read and write timeouts
     */
    public RequestBuilder setTimeout(final int timeout) {
        this.config.setTimeout(timeout);
        return this;
    }
    
    public RequestBuilder setBizId(final String bizId) {
        this.config.setBizId(bizId);
        return this;
    }
    
    /**
     * replaces the default body of {}
     */
    public RequestBuilder setBody(final String body) {
        this.config.setBody(body);
        return this;
    }
    
    public RequestBuilder setVersion(final String version) {
        this.config.setVersion(version);
        return this;
    }
    
    /**
     * changes only the method string; the config's methodEnum stays GET
     */
    public RequestBuilder setMethod(final String method) {
        this.config.setMethod(method);
        return this;
    }
    
    public RequestBuilder setApiName(final String apiName) {
        this.config.setApiName(apiName);
        return this;
    }
    
    public RequestBuilder setWriteTimeout(final int writeTimeout) {
        this.config.setWriteTimeout(writeTimeout);
        return this;
    }
    
    public RequestBuilder setDeviceId(final String deviceId) {
        this.config.setDeviceId(deviceId);
        return this;
    }
}
