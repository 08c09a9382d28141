/*
 * Parcelable.Creator for EMClose. Both overrides forward to public helpers that call the Parcel
 * constructor or allocate an array of the requested size with null slots.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class EMCloseCreator implements Parcelable.Creator<EMClose> {
    @Override
    public EMClose createFromParcel(Parcel source) {
        return createEMClose(source);
    }

    @Override
    public EMClose[] newArray(int size) {
        return newEMCloseArray(size);
    }

    public EMClose createEMClose(Parcel source) {
        return new EMClose(source);
    }

    public EMClose[] newEMCloseArray(int size) {
        return new EMClose[size];
    }
}
