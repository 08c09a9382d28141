/*
 * Parcel Creator for Show: createFromParcel builds one Show from the source, and newArray builds
 * an empty Show array of the given length.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class ShowCreator implements Parcelable.Creator {

    public Show parseParcel(Parcel source) {
        return new Show(source);
    }


    public Show[] allocArray(int size) {
        return new Show[size];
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
