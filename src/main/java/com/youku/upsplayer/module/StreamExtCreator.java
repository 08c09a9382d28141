/*
 * Rebuilds StreamExt from a Parcel: createFromParcel passes the source to the StreamExt
 * constructor through parseParcel, and newArray allocates a typed StreamExt array.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class StreamExtCreator implements Parcelable.Creator {

    public StreamExt parseParcel(Parcel source) {
        return new StreamExt(source);
    }


    public StreamExt[] allocArray(int size) {
        return new StreamExt[size];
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
