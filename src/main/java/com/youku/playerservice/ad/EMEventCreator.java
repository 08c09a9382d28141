/*
 * Parcelable.Creator for EMEvent. It can call the protected Parcel constructor because it is in
 * the same package, and newArray returns an array of the given size with null slots.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class EMEventCreator implements Parcelable.Creator<EMEvent> {
    @Override
    public EMEvent createFromParcel(Parcel source) {
        return createEMEvent(source);
    }

    @Override
    public EMEvent[] newArray(int size) {
        return newEMEventArray(size);
    }

    public EMEvent createEMEvent(Parcel source) {
        return new EMEvent(source);
    }

    public EMEvent[] newEMEventArray(int size) {
        return new EMEvent[size];
    }
}
