/*
 * Holds a video's paid types and carries them through a Parcel as one string array, read back by
 * the Parcel constructor.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

public class Fee implements Parcelable {
    public static final Parcelable.Creator CREATOR = new FeeCreator();

    public String[] paid_type;

    public Fee() {
    }

    Fee(Parcel in) {
        paid_type = in.createStringArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(paid_type);
    }
}
