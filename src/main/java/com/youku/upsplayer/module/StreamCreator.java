/*
 * Turns Parcel contents into Stream objects; the raw Creator methods delegate to parseParcel for
 * single objects and to allocArray for null-filled arrays.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class StreamCreator implements Parcelable.Creator {

    public Stream parseParcel(Parcel source) {
        return new Stream(source);
    }


    public Stream[] allocArray(int size) {
        return new Stream[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return parseParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return allocArray(size);
    }
}
