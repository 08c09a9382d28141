package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Press-flow dot of one ad (AdvInfo DOT); only carried along.
 */
public class PressFlowDot implements Parcelable {
    public static final Creator<PressFlowDot> CREATOR = new PressFlowDotCreator();

    public PressFlowDot() {
    }

    public PressFlowDot(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
