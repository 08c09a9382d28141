/*
 * Builds Point instances from parceled data; the Creator methods return Object and pass straight
 * through to parseParcel and allocArray, which carry the Point type.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class PointCreator implements Parcelable.Creator {

    public Point parseParcel(Parcel source) {
        return new Point(source);
    }


    public Point[] allocArray(int size) {
        return new Point[size];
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
