/*
 * Creates SceneContent from parceled data by passing the Parcel to the SceneContent constructor,
 * and allocates SceneContent arrays of the requested size through allocArray.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class SceneContentCreator implements Parcelable.Creator {

    public SceneContent parseParcel(Parcel source) {
        return new SceneContent(source);
    }


    public SceneContent[] allocArray(int size) {
        return new SceneContent[size];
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
