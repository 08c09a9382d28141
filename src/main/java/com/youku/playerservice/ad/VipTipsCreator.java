/*
 * Parcelable.Creator for VipTips. createFromParcel forwards to a helper that calls the Parcel
 * constructor, and newArray returns an array of the given size with null slots.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class VipTipsCreator implements Parcelable.Creator<VipTips> {
    @Override
    public VipTips createFromParcel(Parcel source) {
        return createVipTips(source);
    }

    @Override
    public VipTips[] newArray(int size) {
        return newVipTipsArray(size);
    }

    public VipTips createVipTips(Parcel source) {
        return new VipTips(source);
    }

    public VipTips[] newVipTipsArray(int size) {
        return new VipTips[size];
    }
}
