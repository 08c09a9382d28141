/*
 * Holds one ad response: the list of ad entries in VAL and EMBED, a few flags, an optional FlowExp
 * and VipTips, and the request that produced it. It extends UniqueObject, so every instance,
 * including one rebuilt from a Parcel, gets its own mId. Parcelling covers the public response
 * fields only; mAdReqParams and mLiveAdPlayTime stay with the local instance and come back as null
 * and 0.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VideoAdvInfo extends UniqueObject implements Parcelable {

	public static final Creator<VideoAdvInfo> CREATOR = new VideoAdvInfoCreator();

	public FlowExp FLOWEXP;

	public int FG;
	public String P;

	public String JS;
	public ArrayList<AdvInfo> VAL;
	public String BFVAL;
	public String BFSTREAM;
	public String SKIP;
	public ArrayList<AdvInfo> EMBED;

	public ArrayList<Integer> ATS;

	public String REQID;

	public int errorCode;
	/**
	 * Attached by callers after parsing and not parcelled.
	 */
	private AdRequestParams mAdReqParams;
	private int mLiveAdPlayTime;
	public VipTips vip_tips;

	public VideoAdvInfo() {
	}

	/**
	 * super(in) reads nothing, so the new object gets a new mId. The remaining reads must follow
	 * writeToParcel's order.
	 */
	public VideoAdvInfo(Parcel in) {
		super(in);
		P = in.readString();
		JS = in.readString();
		VAL = in.readArrayList(AdvInfo.class.getClassLoader());
		BFVAL = in.readString();
		BFSTREAM = in.readString();
		SKIP = in.readString();
		EMBED = in.readArrayList(AdvInfo.class.getClassLoader());
		ATS = in.readArrayList(Integer.class.getClassLoader());
		REQID = in.readString();
		FG = in.readInt();
		errorCode = in.readInt();
		FLOWEXP = in.readParcelable(FlowExp.class.getClassLoader());
		vip_tips = in.readParcelable(VipTips.class.getClassLoader());
	}

	public int getLiveAdPlayTime() {
		return mLiveAdPlayTime;
	}

	public void setLiveAdPlayTime (int liveAdTime) {
		mLiveAdPlayTime = liveAdTime;
	}

	/**
	 * Returns false only when FG is exactly 1. For example, FG of 0, 2 or -1 all give true.
	 */
	public boolean canShowOppoSymbol(){
	    if(FG != 1){
	        return true;
        }else{
	        return false;
        }
    }

	public AdRequestParams getAdRequestParams() {
		return mAdReqParams;
	}

	public void setAdRequestParams(AdRequestParams adReqParams) {
		this.mAdReqParams = adReqParams;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		// Includes mId and the identity hash, so two instances with the same P and REQID still
		// print differently.
		return "{VideoAdvInfo:" + " id=" + mId
				+ ",P=" + P
				+ ",REQID=" + REQID +
				"}@" + Integer.toHexString(hashCode());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(P);
		dest.writeString(JS);
		dest.writeList(VAL);
		dest.writeString(BFVAL);
		dest.writeString(BFSTREAM);
		dest.writeString(SKIP);
		dest.writeList(EMBED);
		dest.writeList(ATS);
		dest.writeString(REQID);
		dest.writeInt(FG);
		dest.writeInt(errorCode);
		dest.writeParcelable(FLOWEXP, 1);
		dest.writeParcelable(vip_tips,1);
	}
}
