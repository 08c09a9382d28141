/*
 * Round-trips an ad's skip-tracking marker through a Parcel with no payload: writeToParcel writes
 * nothing and the Parcel constructor reads nothing, so every unparcelled EMSkip is empty.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Skip tracking of one ad (EventMonitor SKIP); its presence marks a trueview ad.
 */
public class EMSkip implements Parcelable {
    /**
     * Hands reading to the Parcel constructor; newArray leaves every slot null.
     */
    public static final Creator<EMSkip> CREATOR = new Creator<EMSkip>() {
        @Override
        public EMSkip createFromParcel(Parcel source) {
            return new EMSkip(source);
        }

        @Override
        public EMSkip[] newArray(int size) {
            return new EMSkip[size];
        }
    };

    public EMSkip() {
    }

    public EMSkip(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
