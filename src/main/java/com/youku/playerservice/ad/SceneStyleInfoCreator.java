/*
 * Parcelable.Creator for SceneStyleInfo. createFromParcel forwards to a helper that calls the
 * Parcel constructor, and newArray returns an array of the given size with null slots.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class SceneStyleInfoCreator implements Parcelable.Creator<SceneStyleInfo> {
    @Override
    public SceneStyleInfo createFromParcel(Parcel source) {
        return createSceneStyleInfo(source);
    }

    @Override
    public SceneStyleInfo[] newArray(int size) {
        return newSceneStyleInfoArray(size);
    }

    public SceneStyleInfo createSceneStyleInfo(Parcel source) {
        return new SceneStyleInfo(source);
    }

    public SceneStyleInfo[] newSceneStyleInfoArray(int size) {
        return new SceneStyleInfo[size];
    }
}
