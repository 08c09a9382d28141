/*
 * single callback passed to the call wrapper's asyncCall or asyncUICall to receive the finished
 * response
 */
package com.youku.network;

public interface ResponseCallback
{
    void onResponse(NetworkResponse response);
}
