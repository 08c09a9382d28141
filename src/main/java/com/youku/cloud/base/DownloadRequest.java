/*
 * Holds one download's video id, password and quality, passed between callbacks.
 */
package com.youku.cloud.base;

public class DownloadRequest {
    public String vid;
    public String password;
    public int videoQuality;
    public boolean initialized = false;
}
