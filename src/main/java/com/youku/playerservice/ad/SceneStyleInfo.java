/*
 * Parcelable layout record: an Integer list, two String lists and seven ints, written and read in
 * the same fixed order. EXCURSION is not in that sequence, so a parcelled copy holds 0 there.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SceneStyleInfo implements Parcelable {

	public static final Creator<SceneStyleInfo> CREATOR = new SceneStyleInfoCreator();

	public ArrayList<Integer> KFTS;

	public ArrayList<String> CSCENE;
	public ArrayList<String> CPRODUCT;

	public int WIDTH;

	public int HEIGHT;

	public int X;

	public int Y;

	/**
	 * Defaults to 0, and that default is what any instance rebuilt from a Parcel holds here.
	 */
	public int EXCURSION = 0;

	public int initWidth;
	public int initHeight;

	public int type;

	public SceneStyleInfo() {
	}

	public SceneStyleInfo(Parcel in) {
		// The three lists come first, in the order writeToParcel writes them. Each can come back
		// null if it was written as null.
		KFTS = in.readArrayList(Integer.class.getClassLoader());
		CSCENE = in.readArrayList(String.class.getClassLoader());
		CPRODUCT = in.readArrayList(String.class.getClassLoader());
		// The int fields follow in write order: WIDTH, HEIGHT, X, Y, initWidth, initHeight, type.
		WIDTH = in.readInt();
		HEIGHT = in.readInt();
		X = in.readInt();
		Y = in.readInt();
		initWidth = in.readInt();
		initHeight = in.readInt();
		type = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(KFTS);
		dest.writeList(CSCENE);
		dest.writeList(CPRODUCT);
		dest.writeInt(WIDTH);
		dest.writeInt(HEIGHT);
		dest.writeInt(X);
		dest.writeInt(Y);
		dest.writeInt(initWidth);
		dest.writeInt(initHeight);
		dest.writeInt(type);
	}
}
