package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Play, full-screen, exit-full-screen and pause tracking of one ad (EventMonitor PLAY/FULL/EXFU/PAUSE); only its presence is read.
 */
public class EMPlay implements Parcelable {
    public static final Creator<EMPlay> CREATOR = new EMPlayCreator();

    public EMPlay() {
    }

    public EMPlay(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
