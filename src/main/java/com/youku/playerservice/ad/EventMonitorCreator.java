/*
 * Parcelable.Creator for EventMonitor. createFromParcel forwards to a helper that calls the Parcel
 * constructor, and newArray returns an array of the given size with null slots.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class EventMonitorCreator implements Parcelable.Creator<EventMonitor> {
    @Override
    public EventMonitor createFromParcel(Parcel source) {
        return createEventMonitor(source);
    }

    @Override
    public EventMonitor[] newArray(int size) {
        return newEventMonitorArray(size);
    }

    public EventMonitor createEventMonitor(Parcel source) {
        return new EventMonitor(source);
    }

    public EventMonitor[] newEventMonitorArray(int size) {
        return new EventMonitor[size];
    }
}
