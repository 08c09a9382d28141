/*
 * Creator for Uploader objects: createFromParcel builds one Uploader from the given Parcel, and
 * newArray returns an Uploader array of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class UploaderCreator2 implements Parcelable.Creator {

    public Uploader parseParcel(Parcel source) {
        return new Uploader(source);
    }


    public Uploader[] allocArray(int size) {
        return new Uploader[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return parseParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return allocArray(size);
    }
}
