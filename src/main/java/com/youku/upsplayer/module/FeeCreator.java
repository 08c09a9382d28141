/*
 * Unpacks Fee objects from a Parcel; the overridden Creator methods widen results to Object and
 * delegate to parseParcel and allocArray.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class FeeCreator implements Parcelable.Creator {

    public Fee parseParcel(Parcel source) {
        return new Fee(source);
    }


    /**
     * Zero gives an empty array; a negative size throws NegativeArraySizeException.
     */
    public Fee[] allocArray(int size) {
        return new Fee[size];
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
