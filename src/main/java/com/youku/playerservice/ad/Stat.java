package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tracking entry of an ad (the SU, SUS, IMP… lists); only carried along.
 */
public class Stat implements Parcelable {
    public static final Creator<Stat> CREATOR = new Creator<Stat>() {
        @Override
        public Stat createFromParcel(Parcel source) {
            return new Stat(source);
        }

        @Override
        public Stat[] newArray(int size) {
            return new Stat[size];
        }
    };

    public Stat() {
    }

    public Stat(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
