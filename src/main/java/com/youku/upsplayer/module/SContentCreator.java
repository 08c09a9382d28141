/*
 * Supplies SContent objects read from a Parcel: createFromParcel forwards to the SContent Parcel
 * constructor, and newArray forwards to a typed, null-filled array allocation.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class SContentCreator implements Parcelable.Creator {

    public SContent parseParcel(Parcel source) {
        return new SContent(source);
    }


    public SContent[] allocArray(int size) {
        return new SContent[size];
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
