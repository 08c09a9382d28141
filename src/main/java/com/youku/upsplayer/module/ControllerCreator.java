/*
 * Turns Parcel data back into Controller objects; createFromParcel and newArray only forward to
 * parseParcel and allocArray, which do the typed work.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class ControllerCreator implements Parcelable.Creator {

    public Controller parseParcel(Parcel source) {
        return new Controller(source);
    }


    public Controller[] allocArray(int size) {
        return new Controller[size];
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
