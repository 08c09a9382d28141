/*
 * The show a video belongs to, written to and read from a Parcel field by field, in one order
 * shared by writeToParcel and the package-private constructor.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The show (series or album) a video belongs to.
 */
public class Show implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ShowCreator();

    public String encodeid;
    public String title;
    public String[] showkind;
    public String show_thumburl;
    public String show_vthumburl_big_jpg;
    public int stage;
    public boolean exclusive;
    public String copyright;
    public String video_pay;
    public String youku_register_num;
    public String license_num;

    public Show() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one side alone misaligns every
     * field after it.
     */
    Show(Parcel in) {
        encodeid = in.readString();
        title = in.readString();
        showkind = in.createStringArray();
        show_thumburl = in.readString();
        show_vthumburl_big_jpg = in.readString();
        stage = in.readInt();
        // The boolean travels as an int: writeToParcel stores 1 or 0, and any non-zero value reads
        // back as true.
        exclusive = in.readInt() != 0;
        copyright = in.readString();
        video_pay = in.readString();
        youku_register_num = in.readString();
        license_num = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(encodeid);
        dest.writeString(title);
        dest.writeStringArray(showkind);
        dest.writeString(show_thumburl);
        dest.writeString(show_vthumburl_big_jpg);
        dest.writeInt(stage);
        dest.writeInt(exclusive ? 1 : 0);
        dest.writeString(copyright);
        dest.writeString(video_pay);
        dest.writeString(youku_register_num);
        dest.writeString(license_num);
    }
}
