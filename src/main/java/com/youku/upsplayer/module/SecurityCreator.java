/*
 * Reads Security objects from a Parcel; both Creator overrides return Object and simply call
 * parseParcel or allocArray, which hold the Security-typed work.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class SecurityCreator implements Parcelable.Creator {

    public Security parseParcel(Parcel source) {
        return new Security(source);
    }


    public Security[] allocArray(int size) {
        return new Security[size];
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
