/*
 * runnable that starts an asynchronous call on the request's call wrapper with the given callback,
 * so the request must already be built
 */
package com.youku.network;

class YKNetwork$1 implements Runnable {
    final NetworkRequest networkRequest;
    final ResponseCallback callback;
    
    YKNetwork$1(final NetworkRequest networkRequest, final ResponseCallback callback) {
        this.networkRequest = networkRequest;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        // call is set by setCallFactory during build, so running this before build would fail on a
        // null call
        this.networkRequest.call.asyncCall(this.callback);
    }
}
