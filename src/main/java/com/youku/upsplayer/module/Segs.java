/*
 * One stream segment that crosses into a Parcel: writeToParcel writes its eight fields in a fixed
 * order, and the package-private constructor reads them back in that same order.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One segment of a stream: size in bytes, durations in milliseconds.
 */
public class Segs implements Parcelable {
    public static final Parcelable.Creator CREATOR = new SegsCreator();

    public String fileid;
    public long size;
    public int total_milliseconds_video;
    public int total_milliseconds_audio;
    public String cdn_url;
    public String rtmp_url;
    public String ad;
    public String[] cdn_backup;

    public Segs() {
    }

    /**
     * Reads must match writeToParcel field by field; a field added to one side only shifts every
     * later read.
     */
    Segs(Parcel in) {
        fileid = in.readString();
        size = in.readLong();
        total_milliseconds_video = in.readInt();
        total_milliseconds_audio = in.readInt();
        cdn_url = in.readString();
        rtmp_url = in.readString();
        ad = in.readString();
        cdn_backup = in.createStringArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileid);
        dest.writeLong(size);
        dest.writeInt(total_milliseconds_video);
        dest.writeInt(total_milliseconds_audio);
        dest.writeString(cdn_url);
        dest.writeString(rtmp_url);
        dest.writeString(ad);
        dest.writeStringArray(cdn_backup);
    }
}
