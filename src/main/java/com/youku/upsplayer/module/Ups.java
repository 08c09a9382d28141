package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The UPS answer's own part: the play session id and the client address the server saw.
 */
public class Ups implements Parcelable {
    public static final Parcelable.Creator CREATOR = new UpsCreator();

    public String psid;
    public String ups_client_netip;

    public Ups() {
    }

    Ups(Parcel in) {
        psid = in.readString();
        ups_client_netip = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(psid);
        dest.writeString(ups_client_netip);
    }
}
