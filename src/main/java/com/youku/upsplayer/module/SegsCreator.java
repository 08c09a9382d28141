/*
 * Recreates Segs from a Parcel through the Segs Parcel constructor; newArray hands back a Segs
 * array whose entries begin null.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class SegsCreator implements Parcelable.Creator {

    public Segs parseParcel(Parcel source) {
        return new Segs(source);
    }


    public Segs[] allocArray(int size) {
        return new Segs[size];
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
