/*
 * Holds one stream's DRM fields and its container and single-file flag, and copies them into and
 * out of an Android Parcel, field by field, through writeToParcel and the Parcel constructor.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * DRM data of a stream.
 */
public class StreamExt implements Parcelable {
    public static final Parcelable.Creator CREATOR = new StreamExtCreator();

    public String copyright_key;
    public String chinaDrmExtInf;
    public int skipCnt;
    /** The container, e.g. "mp4". */
    public String type;
    /** Non-zero when the stream is also offered as one file. */
    public int one_seg_flag;

    public StreamExt() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering one side without
     * the other shifts every later field into the wrong member.
     */
    StreamExt(Parcel in) {
        copyright_key = in.readString();
        chinaDrmExtInf = in.readString();
        skipCnt = in.readInt();
        type = in.readString();
        one_seg_flag = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(copyright_key);
        dest.writeString(chinaDrmExtInf);
        dest.writeInt(skipCnt);
        dest.writeString(type);
        dest.writeInt(one_seg_flag);
    }
}
