/*
 * Parcelable.Creator for EMView. createFromParcel forwards to a helper that calls EMView's Parcel
 * constructor, and newArray returns an array of the given size with null slots.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class EMViewCreator implements Parcelable.Creator<EMView> {
    @Override
    public EMView createFromParcel(Parcel source) {
        return createEMView(source);
    }

    @Override
    public EMView[] newArray(int size) {
        return newEMViewArray(size);
    }

    public EMView createEMView(Parcel source) {
        return new EMView(source);
    }

    public EMView[] newEMViewArray(int size) {
        return new EMView[size];
    }
}
