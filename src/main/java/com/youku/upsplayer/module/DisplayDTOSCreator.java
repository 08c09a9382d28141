/*
 * Recreates DisplayDTOS from a Parcel by handing the whole Parcel to the DisplayDTOS constructor,
 * while newArray returns a DisplayDTOS array typed as Object[].
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class DisplayDTOSCreator implements Parcelable.Creator {

    public DisplayDTOS parseParcel(Parcel source) {
        return new DisplayDTOS(source);
    }


    public DisplayDTOS[] allocArray(int size) {
        return new DisplayDTOS[size];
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
