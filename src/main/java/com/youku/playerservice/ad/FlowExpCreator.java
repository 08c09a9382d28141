package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Builds FlowExp by delegating to its Parcel constructor; newArray gives null slots.
 */
final class FlowExpCreator implements Parcelable.Creator<FlowExp> {
    @Override
    public FlowExp createFromParcel(Parcel source) {
        return createFlowExp(source);
    }

    @Override
    public FlowExp[] newArray(int size) {
        return newFlowExpArray(size);
    }

    public FlowExp createFlowExp(Parcel source) {
        return new FlowExp(source);
    }

    public FlowExp[] newFlowExpArray(int size) {
        return new FlowExp[size];
    }
}
