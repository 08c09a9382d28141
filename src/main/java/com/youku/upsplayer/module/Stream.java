/*
 * One encoding of a video that travels through a Parcel together with its nested DRM data and
 * segments. writeToParcel writes the plain fields, then stream_ext as a typed object and segs as a
 * typed array. The package-private constructor reads them back in the same order through the
 * nested types' CREATORs.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One encoding of the video; durations are in milliseconds, size in bytes.
 */
public class Stream implements Parcelable {
    public static final Parcelable.Creator CREATOR = new StreamCreator();

    public String stream_type;
    public String media_type;
    public String logo;
    public String audio_lang;
    public String subtitle_lang;
    public int width;
    public int height;
    public long size;
    public int milliseconds_video;
    public int milliseconds_audio;
    public String m3u8_url;
    public String drm_type;
    public String encryptR_server;
    public StreamExt stream_ext;
    public Segs[] segs;

    public Stream() {
    }

    Stream(Parcel in) {
        stream_type = in.readString();
        media_type = in.readString();
        logo = in.readString();
        audio_lang = in.readString();
        subtitle_lang = in.readString();
        width = in.readInt();
        height = in.readInt();
        size = in.readLong();
        milliseconds_video = in.readInt();
        milliseconds_audio = in.readInt();
        m3u8_url = in.readString();
        drm_type = in.readString();
        encryptR_server = in.readString();
        // The typed object and array go through StreamExt's and Segs' own Parcel code, so those
        // classes' write and read orders are part of this format too. The typed calls mark a null
        // stream_ext or segs so that it reads back as null.
        stream_ext = (StreamExt) in.readTypedObject(StreamExt.CREATOR);
        segs = (Segs[]) in.createTypedArray(Segs.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stream_type);
        dest.writeString(media_type);
        dest.writeString(logo);
        dest.writeString(audio_lang);
        dest.writeString(subtitle_lang);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(size);
        dest.writeInt(milliseconds_video);
        dest.writeInt(milliseconds_audio);
        dest.writeString(m3u8_url);
        dest.writeString(drm_type);
        dest.writeString(encryptR_server);
        dest.writeTypedObject(stream_ext, flags);
        dest.writeTypedArray(segs, flags);
    }
}
