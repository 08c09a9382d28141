/*
 * Parcelable pair of a Stat list and a text value. The constructor reads IMP and then TX, the
 * order writeToParcel writes them, and EMCloseCreator rebuilds instances.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EMClose implements Parcelable {

	public static final Creator<EMClose> CREATOR = new EMCloseCreator();
	public ArrayList<Stat> IMP;
	public String TX;

	public EMClose() {
	}

	public EMClose(Parcel in) {
		// A null IMP written by writeTypedList comes back as null here. An empty list comes back
		// as an empty list.
		IMP = in.createTypedArrayList(Stat.CREATOR);
		TX = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(IMP);
		dest.writeString(TX);
	}
}
