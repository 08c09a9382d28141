/*
 * Parcelable record of two ints, a Stat list and two text values. Lists of these sit in
 * EventMonitor.EVENT, which is filled through CREATOR. The Parcel constructor is protected, so
 * outside subclasses the shared-package EMEventCreator is the way to rebuild one from a parcel.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EMEvent implements Parcelable {


    public static final Creator<EMEvent> CREATOR = new EMEventCreator();
    public int T;
    public int TYPE;

    public String TX1;
    public String TX2;
    
    public ArrayList<Stat> IMP;

    public EMEvent() {
    }

    /**
     * Reads T, TYPE, IMP, TX1 and then TX2, the order writeToParcel uses. Any change must be made
     * in both places.
     */
    protected EMEvent(Parcel in) {
        T = in.readInt();
        TYPE = in.readInt();
        IMP = in.createTypedArrayList(Stat.CREATOR);
        TX1 = in.readString();
        TX2 = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(T);
        dest.writeInt(TYPE);
        dest.writeTypedList(IMP);
        dest.writeString(TX1);
        dest.writeString(TX2);
    }
}
