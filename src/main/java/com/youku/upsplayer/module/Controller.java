package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Server hints for stream choice: stream_mode 1-5 picks a quality when none is asked for.
 */
public class Controller implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ControllerCreator();

    public String is_phone_stream;
    public int stream_mode;

    public Controller() {
    }

    Controller(Parcel in) {
        is_phone_stream = in.readString();
        stream_mode = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(is_phone_stream);
        dest.writeInt(stream_mode);
    }
}
