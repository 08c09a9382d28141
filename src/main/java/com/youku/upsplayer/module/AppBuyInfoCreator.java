/*
 * Rebuilds AppBuyInfo values from a Parcel: the raw Creator methods forward to typed helpers that
 * call the Parcel constructor or allocate an array.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class AppBuyInfoCreator implements Parcelable.Creator {

    public AppBuyInfo parseParcel(Parcel source) {
        return new AppBuyInfo(source);
    }

    /**
     * Slots start null; a negative size throws NegativeArraySizeException.
     */
    public AppBuyInfo[] allocArray(int size) {
        return new AppBuyInfo[size];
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
