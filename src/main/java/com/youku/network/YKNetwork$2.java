/*
 * runnable that starts the wrapper's asyncUICall with the given callback, so the request must
 * already be built
 */
package com.youku.network;

class YKNetwork$2 implements Runnable {
    final NetworkRequest networkRequest;
    final ResponseCallback callback;
    
    YKNetwork$2(final NetworkRequest networkRequest, final ResponseCallback callback) {
        this.networkRequest = networkRequest;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        // like the plain async variant, this needs the call wrapper set by build
        this.networkRequest.call.asyncUICall(this.callback);
    }
}
