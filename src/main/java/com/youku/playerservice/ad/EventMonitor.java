/*
 * Groups an ad's monitoring entries (skip, view, close, VR, four EMPlay slots and an EMEvent list)
 * and parcels them as the single object held in AdvInfo.EM. Each single entry goes through
 * writeParcelable, which records its class so the reader can find the matching CREATOR, and any
 * entry may be null. The event list uses the typed form with EMEvent.CREATOR, so no per-element
 * class tag is stored. The constructor reads in exactly the order writeToParcel writes.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EventMonitor implements Parcelable {
	public static final Creator<EventMonitor> CREATOR = new EventMonitorCreator();
	
	public EMSkip SKIP;
	public EMView VIEW;
	public EMClose CLOSE;
	public EMVR VR;

	public EMPlay PLAY;
	public EMPlay FULL;
	public EMPlay EXFU;
	public EMPlay PAUSE;

	public ArrayList<EMEvent> EVENT;

	public EventMonitor() {
	}

	/**
	 * Order must mirror writeToParcel: eight single entries, then the event list.
	 */
	public EventMonitor(Parcel in) {
		SKIP = in.readParcelable(EMSkip.class.getClassLoader());
		VIEW = in.readParcelable(EMView.class.getClassLoader());
		CLOSE = in.readParcelable(EMClose.class.getClassLoader());
		VR = in.readParcelable(EMClose.class.getClassLoader());

		PLAY= in.readParcelable(EMPlay.class.getClassLoader());
		FULL= in.readParcelable(EMPlay.class.getClassLoader());
		EXFU= in.readParcelable(EMPlay.class.getClassLoader());
		PAUSE= in.readParcelable(EMPlay.class.getClassLoader());
		// Pairs with writeTypedList. A null list is restored as null.
		EVENT = in.createTypedArrayList(EMEvent.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The flag is forwarded to each entry's writeToParcel, and EMClose and EMEvent shown here
		// ignore it.
		dest.writeParcelable(SKIP,1);
		dest.writeParcelable(VIEW,1);
		dest.writeParcelable(CLOSE,1);
		dest.writeParcelable(VR,1);
		dest.writeParcelable(PLAY,1);
		dest.writeParcelable(FULL,1);
		dest.writeParcelable(EXFU,1);
		dest.writeParcelable(PAUSE,1);
		dest.writeTypedList(EVENT);
	}
}
