/*
 * Passes an ad's VR-tracking marker through a Parcel as an empty object: nothing is written or
 * read, so only whether an instance exists survives a round trip.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * VR tracking of one ad (EventMonitor VR); only carried along.
 */
public class EMVR implements Parcelable {
    /**
     * newArray returns null slots for the caller to fill.
     */
    public static final Creator<EMVR> CREATOR = new Creator<EMVR>() {
        @Override
        public EMVR createFromParcel(Parcel source) {
            return new EMVR(source);
        }

        @Override
        public EMVR[] newArray(int size) {
            return new EMVR[size];
        }
    };

    public EMVR() {
    }

    public EMVR(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
