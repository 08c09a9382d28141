/*
 * Rebuilds PreVideoStream from a Parcel; the untyped Creator entry points delegate to parseParcel,
 * which runs the Parcel constructor, and allocArray, which sizes a PreVideoStream array.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class PreVideoStreamCreator implements Parcelable.Creator {

    public PreVideoStream parseParcel(Parcel source) {
        return new PreVideoStream(source);
    }


    public PreVideoStream[] allocArray(int size) {
        return new PreVideoStream[size];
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
