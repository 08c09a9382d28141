package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * View tracking of one ad (EventMonitor VIEW); its presence marks a trueview ad.
 */
public class EMView implements Parcelable {
    public static final Creator<EMView> CREATOR = new EMViewCreator();

    public EMView() {
    }

    public EMView(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
