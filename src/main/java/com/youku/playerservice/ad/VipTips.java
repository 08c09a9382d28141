/*
 * Parcelable holder of four text values (link, label, tag and scm), written and read back in that
 * order. It travels inside VideoAdvInfo.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

public class VipTips implements Parcelable {
    public static final Parcelable.Creator<com.youku.playerservice.ad.VipTips> CREATOR = new VipTipsCreator();
    public String link;
    public String label;
    public String tag;
    public String scm;

    public VipTips() {
    }

    /**
     * Reads in writeToParcel's order: link, label, tag, scm.
     */
    public VipTips(Parcel in) {
        link = in.readString();
        label = in.readString();
        tag = in.readString();
        scm = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(link);
        dest.writeString(label);
        dest.writeString(tag);
        dest.writeString(scm);
    }
}
