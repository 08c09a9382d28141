package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A marked point of a video in the UPS answer (dvd.point): where it is, of what kind, its title and
 * description, its audio language and the clip it cuts to.
 */
public class Point implements Parcelable {
    public static final Parcelable.Creator CREATOR = new PointCreator();

    public double start;
    public String ctype;
    public String title;
    public String desc;
    public String al = "default";
    public String cut_vid;

    public Point() {
    }

    Point(Parcel in) {
        start = in.readDouble();
        ctype = in.readString();
        title = in.readString();
        desc = in.readString();
        al = in.readString();
        cut_vid = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(start);
        dest.writeString(ctype);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(al);
        dest.writeString(cut_vid);
    }
}
