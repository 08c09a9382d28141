/*
 * Parcelable.Creator for EMPlay. createFromParcel forwards to a helper that calls EMPlay's Parcel
 * constructor, and newArray returns an array of the given size with null slots.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class EMPlayCreator implements Parcelable.Creator<EMPlay> {
    @Override
    public EMPlay createFromParcel(Parcel source) {
        return createEMPlay(source);
    }

    @Override
    public EMPlay[] newArray(int size) {
        return newEMPlayArray(size);
    }

    public EMPlay createEMPlay(Parcel source) {
        return new EMPlay(source);
    }

    public EMPlay[] newEMPlayArray(int size) {
        return new EMPlay[size];
    }
}
