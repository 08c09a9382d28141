/*
 * Reads Network objects back out of a Parcel: createFromParcel calls parseParcel, which constructs
 * a Network from it, and newArray calls allocArray for a null-filled array.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class NetworkCreator implements Parcelable.Creator {

    public Network parseParcel(Parcel source) {
        return new Network(source);
    }


    public Network[] allocArray(int size) {
        return new Network[size];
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
