/*
 * Receives the resolved video info, start position, mp4 flag and target device for a projection.
 */
package com.youku.player2.plugin.dlna;

import com.youku.multiscreen.Client;
import com.youku.player2.videoinfo.VideoInfoHolder;

public interface ProjectionCallback {

    public void onRequest(VideoInfoHolder videoInfoHolder,
                          int start, boolean usemp4, Client client);
}
