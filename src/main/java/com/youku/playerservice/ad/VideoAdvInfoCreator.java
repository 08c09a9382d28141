/*
 * Parcelable.Creator for VideoAdvInfo. createFromParcel forwards to a helper that calls the Parcel
 * constructor, and newArray returns an array of the given size with null slots.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoAdvInfoCreator implements Parcelable.Creator<VideoAdvInfo> {
    @Override
    public VideoAdvInfo createFromParcel(Parcel source) {
        return createVideoAdvInfo(source);
    }

    @Override
    public VideoAdvInfo[] newArray(int size) {
        return newVideoAdvInfoArray(size);
    }

    public VideoAdvInfo createVideoAdvInfo(Parcel source) {
        return new VideoAdvInfo(source);
    }

    public VideoAdvInfo[] newVideoAdvInfoArray(int size) {
        return new VideoAdvInfo[size];
    }
}
