/*
 * Holds four text switches and parcels them in the order DETAILS, CLOSE_AD, FEED, DEEPLINK, which
 * the Parcel constructor reads back the same way. Two checks turn the CLOSE_AD and FEED values
 * into booleans.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

public class FlowExp implements Parcelable {
    public String DETAILS;
    public String CLOSE_AD;
    public String FEED;
    public String DEEPLINK;

    public FlowExp(){}
    public FlowExp(Parcel in){
        DETAILS = in.readString();
        CLOSE_AD = in.readString();
        FEED = in.readString();
        DEEPLINK = in.readString();
    }
    /**
     * True only for the exact, case-sensitive string "A". Null, "a" or any other value gives
     * false.
     */
    public boolean canClose(){
        if(CLOSE_AD != null && CLOSE_AD.equals("A")){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Same rule applied to FEED: only "A" gives true.
     */
    public boolean feedsAdCanSkip(){
        if(FEED != null && FEED.equals("A")){
            return true;
        }else{
            return false;
        }
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(DETAILS);
        dest.writeString(CLOSE_AD);
        dest.writeString(FEED);
        dest.writeString(DEEPLINK);
    }
    public static final Creator<FlowExp>CREATOR = new FlowExpCreator();
}
