/*
 * Raw Parcelable.Creator for DataExt: each incoming Parcel becomes one DataExt through its Parcel
 * constructor, and allocArray supplies arrays whose slots all start null.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class DataExtCreator implements Parcelable.Creator {

    public DataExt parseParcel(Parcel source) {
        return new DataExt(source);
    }


    public DataExt[] allocArray(int size) {
        return new DataExt[size];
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
