/*
 * Restores PreVideoSegs from a Parcel: each call constructs a fresh PreVideoSegs from the source,
 * and allocArray returns an array of the requested length with null slots.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class PreVideoSegsCreator implements Parcelable.Creator {

    public PreVideoSegs parseParcel(Parcel source) {
        return new PreVideoSegs(source);
    }


    public PreVideoSegs[] allocArray(int size) {
        return new PreVideoSegs[size];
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
