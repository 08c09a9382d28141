/*
 * Restores Ticket objects from parceled data; each Creator override forwards unchanged to a
 * Ticket-typed helper that either constructs one Ticket or allocates an array.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class TicketCreator implements Parcelable.Creator {

    public Ticket parseParcel(Parcel source) {
        return new Ticket(source);
    }


    public Ticket[] allocArray(int size) {
        return new Ticket[size];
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
