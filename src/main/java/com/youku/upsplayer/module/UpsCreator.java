/*
 * Rebuilds Ups from a Parcel; the Creator methods return Object and delegate to parseParcel, which
 * constructs a Ups, or allocArray.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class UpsCreator implements Parcelable.Creator {

    public Ups parseParcel(Parcel source) {
        return new Ups(source);
    }


    public Ups[] allocArray(int size) {
        return new Ups[size];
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
