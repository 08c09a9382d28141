/*
 * one request holds its config, a store that processes it and the call wrapper that performs it
 */
package com.youku.network;

import com.youku.network.call.Call;
import com.youku.network.call.CallWrapper;
import com.youku.network.store.DefaultRequestStore;
import com.youku.network.store.RequestStore;

public class NetworkRequest
{
    private RequestStore store;
    CallWrapper call;
    private RequestConfig config;
    public static volatile boolean enabled = true;
    
    public NetworkRequest() {
        this.store = new DefaultRequestStore<>();
    }
    
    /**
     * setConfig and setCallFactory must both run first; the store processes the config before
     * setup, so the call is set up with the processed config
     */
    final void execute() {
        this.store.process(this.config);
        this.call.setup(this.config);
    }
    
    public NetworkResponse getResponse() {
        // runs the call on the current thread and blocks until a response is returned
        return this.call.syncCall();
    }
    
    public void setCallFactory(final Call callFactory) {
        this.call = new CallWrapper(callFactory);
    }
    
    public void setConfig(final RequestConfig config) {
        this.config = config;
    }
}
