package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Builds AdvInfo by delegating to its Parcel constructor; newArray gives null slots.
 */
final class AdvInfoCreator implements Parcelable.Creator<AdvInfo> {
    @Override
    public AdvInfo createFromParcel(Parcel source) {
        return createAdvInfo(source);
    }

    @Override
    public AdvInfo[] newArray(int size) {
        return newAdvInfoArray(size);
    }

    public AdvInfo createAdvInfo(Parcel source) {
        return new AdvInfo(source);
    }

    public AdvInfo[] newAdvInfoArray(int size) {
        return new AdvInfo[size];
    }
}
