/*
 * Carries one ad entry's server fields and moves it between components as a Parcelable. The Parcel
 * constructor reads values in exactly the order writeToParcel writes them, and CREATOR (an
 * AdvInfoCreator) rebuilds instances from that stream. Nested EventMonitor and SceneStyleInfo
 * objects, the Stat lists and the child AdvInfo list VIRVAL all travel inside the same parcel.
 * APPINFO, END, INDEX, LG, MD, POSITION, STA, SUB_RS, THU, mExtend, mDeepLinkForwardSucceed and CZ
 * are outside that sequence, so a parcelled copy gets their defaults. Two helpers report whether
 * SUS has entries and give the app package name, or an empty string when there is none.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Map;

public class AdvInfo implements Parcelable {

    public static final Creator<AdvInfo> CREATOR = new AdvInfoCreator();

    public AppInfo APPINFO;
    public long END;
    // 广告在投放列表中的 顺序
    public int INDEX;
    public String LG;
    public String MD;
    public String POSITION;
    public long STA;
    public String SUB_RS;
    public String THU;

    /**
     * Not parcelled, so a copy rebuilt from a Parcel has null here.
     */
    public Map<String, String> mExtend;

    /**
     * Starts false, and toString prints it under the label deep.
     */
    public boolean mDeepLinkForwardSucceed = false;

    public int CZ = 0;

    public String RS;
    public String FP;
    public String LU;
    public String RST;
    public String VDT;
    public String AT;

    public ArrayList<Stat> SU;
    public ArrayList<Stat> SUS;
    public ArrayList<Stat> SUE;
    public ArrayList<Stat> CUM;
    public ArrayList<Stat> SHU;
    public ArrayList<Stat> DUS;
    public ArrayList<Stat> DUE;
    public ArrayList<Stat> SUP;
    public ArrayList<Stat> SUR;

    public String CU;
    public int AL;
    // SdkId
    public int SDKID;
    public int CUF;
    public String BRS;
    public String CUU;
    public int PST;
    public String IE;
    public int EF;
    public EventMonitor EM;
    public PressFlowDot DOT;
    public String VID;
    public String VQT;
    public String TI;
    public String DESC;
    public String TX;
    public int CB;

    public String cdnUrl;

    public int LC;
    public String SC;
    public SceneStyleInfo LOT;
    public String SEQ;
    /**
     * Child entries of the same type, written with writeList and read back with AdvInfo's class
     * loader.
     */
    public ArrayList<AdvInfo> VIRVAL;
    public int MK;
    public String SHOWID;
    public String CNAME;
    public int W;
    public int H;
    public String DSPNAME;
    public int LAY;
    public String VS;
    public String IMPID;

    public AdvInfo() {
    }

    /**
     * Each read must match the type and position of the write in writeToParcel. Adding a field
     * means adding it at the same place in both methods, or every later value is read from the
     * wrong offset.
     */
    public AdvInfo(Parcel in) {
        RS = in.readString();
        FP = in.readString();
        LU = in.readString();
        RST = in.readString();
        VDT = in.readString();
        AT = in.readString();
        // readArrayList reads the type tag stored with each element and resolves element classes
        // through the given loader. A list written as null comes back as null, not as an empty
        // list.
        SU = in.readArrayList(Stat.class.getClassLoader());
        SUS = in.readArrayList(Stat.class.getClassLoader());
        SUE = in.readArrayList(Stat.class.getClassLoader());
        CUM = in.readArrayList(Stat.class.getClassLoader());
        SHU = in.readArrayList(Stat.class.getClassLoader());
        DUS = in.readArrayList(Stat.class.getClassLoader());
        DUE = in.readArrayList(Stat.class.getClassLoader());
        SUP = in.readArrayList(Stat.class.getClassLoader());
        SUR = in.readArrayList(Stat.class.getClassLoader());
        CU = in.readString();
        AL = in.readInt();
        SDKID = in.readInt();
        CUF = in.readInt();
        BRS = in.readString();
        CUU = in.readString();
        PST = in.readInt();
        IE = in.readString();
        EF = in.readInt();
        // readParcelable returns null when writeParcelable stored a null. Otherwise it looks up
        // the stored class's CREATOR through the loader.
        EM = in.readParcelable(EventMonitor.class.getClassLoader());
        DOT = in.readParcelable(EventMonitor.class.getClassLoader());
        VID = in.readString();
        VQT = in.readString();
        TI = in.readString();
        DESC = in.readString();
        TX = in.readString();
        CB = in.readInt();
        cdnUrl = in.readString();
        LC = in.readInt();
        SC = in.readString();
        LOT = in.readParcelable(SceneStyleInfo.class.getClassLoader());
        SEQ = in.readString();
        VIRVAL = in.readArrayList(AdvInfo.class.getClassLoader());
        MK = in.readInt();
        SHOWID = in.readString();
        CNAME = in.readString();
        W = in.readInt();
        H = in.readInt();
        DSPNAME = in.readString();
        LAY = in.readInt();
        VS = in.readString();
        IMPID = in.readString();
    }

    /**
     * True only for a non-null list with at least one entry. Null and an empty list both give
     * false.
     */
    public boolean containsSUS() {

        if ((SUS != null) && (SUS.size() > 0)) {
            return true;
        }
        return false;
    }

    /**
     * Falls back to "" when APPINFO or its packageName is null, so callers can use the result
     * without a null check.
     */
    public String getPackageName() {
        if ((APPINFO != null) && (APPINFO.packageName != null)) {
            return APPINFO.packageName;
        }
        return "";
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled content declares no special objects such as file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        // Prints only five fields, enough to tell entries apart in logs.
        return "{AdvInfo:" + " POSITION = " + POSITION
                + ",RS = " + RS
                + ",VID = " + VID
                + ",CUF = " + CUF
                + ",deep = " + mDeepLinkForwardSucceed + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format that the Parcel constructor reads back. Keep both methods
        // in step.
        dest.writeString(RS);
        dest.writeString(FP);
        dest.writeString(LU);
        dest.writeString(RST);
        dest.writeString(VDT);
        dest.writeString(AT);
        dest.writeList(SU);
        dest.writeList(SUS);
        dest.writeList(SUE);
        dest.writeList(CUM);
        dest.writeList(SHU);
        dest.writeList(DUS);
        dest.writeList(DUE);
        dest.writeList(SUP);
        dest.writeList(SUR);
        dest.writeString(CU);
        dest.writeInt(AL);
        dest.writeInt(SDKID);
        dest.writeInt(CUF);
        dest.writeString(BRS);
        dest.writeString(CUU);
        dest.writeInt(PST);
        dest.writeString(IE);
        dest.writeInt(EF);
        // The flag value is handed to the nested object's writeToParcel. The EventMonitor and
        // SceneStyleInfo versions shown here ignore their flags.
        dest.writeParcelable(EM, 1);
        dest.writeParcelable(DOT, 1);
        dest.writeString(VID);
        dest.writeString(VQT);
        dest.writeString(TI);
        dest.writeString(DESC);
        dest.writeString(TX);
        dest.writeInt(CB);
        dest.writeString(cdnUrl);
        dest.writeInt(LC);
        dest.writeString(SC);
        dest.writeParcelable(LOT, 1);
        dest.writeString(SEQ);
        // writeList stores each child with its type tag, so nested AdvInfo entries are written
        // recursively through this same method.
        dest.writeList(VIRVAL);
        dest.writeInt(MK);
        dest.writeString(SHOWID);
        dest.writeString(CNAME);
        dest.writeInt(W);
        dest.writeInt(H);
        dest.writeString(DSPNAME);
        dest.writeInt(LAY);
        dest.writeString(VS);
        dest.writeString(IMPID);
    }
}
