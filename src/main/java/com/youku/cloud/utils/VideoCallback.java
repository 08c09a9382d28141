package com.youku.cloud.utils;

import com.youku.cloud.module.VideoPermission;

/**
 * The answer of a video permission request: the permission, or a failure.
 */
public interface VideoCallback {
    void onSuccess(VideoPermission videoPermission);

    void onFailure();
}
