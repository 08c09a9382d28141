package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Builds PressFlowDot by delegating to its Parcel constructor, which must match what writeToParcel
 * wrote.
 */
final class PressFlowDotCreator implements Parcelable.Creator<PressFlowDot> {
    @Override
    public PressFlowDot createFromParcel(Parcel source) {
        return createPressFlowDot(source);
    }

    @Override
    public PressFlowDot[] newArray(int size) {
        return newPressFlowDotArray(size);
    }

    public PressFlowDot createPressFlowDot(Parcel source) {
        return new PressFlowDot(source);
    }

    /**
     * Returns an array of size null slots.
     */
    public PressFlowDot[] newPressFlowDotArray(int size) {
        return new PressFlowDot[size];
    }
}
