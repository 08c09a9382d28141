/*
 * Serializable record of one audio or video item: id, name, picture, resource and album strings,
 * nCid, VIP flag, play count, type, url, downloaded flag and download time. MediaManager keys rows
 * by nRid, matches finished downloads by strUrl, splits lists on nType and orders them by
 * lnDownTime. AudioPlaylist and PlaybackQueue hold lists of these. Every field is public and
 * mirrored by a getter and setter.
 */
package apps.qinqinxiong.com.qqbearsong.model;

import java.io.Serializable;

public class MediaModel implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized items readable while the fields stay compatible.
     */
    private static final long serialVersionUID = -6545845431100776483L;

    /*id*/
    public long nRid;
    public String strName;
    public String strPic;
    public String strRes;
    public String strAlbum;
    public int nCid;
    public boolean bVip;
    /*播放次数*/
    public int nPlayCnt;
    /**
     * 1 for audio and 2 for video; MediaManager.download() and delete() act on these two values
     * only.
     */
    public int nType;
    /**
     * Must equal the string handed to the downloader, because onFinshed finds the row by an exact
     * match on it.
     */
    public String strUrl;
    /**
     * Set to true by MediaManager when the downloader reports this url finished; isDownloaded()
     * does not read it.
     */
    public boolean bDown;
    /**
     * Milliseconds since the epoch, set by MediaManager.download(); the media lists sort ascending
     * on it.
     */
    public long lnDownTime;

    /**
     * Leaves strings null, numbers zero and flags false.
     */
    public MediaModel() {}

    public MediaModel(long nRid, String strName, String strPic, String strRes, String strAlbum,
                      int nCid, boolean bVip, int nPlayCnt, int nType, String strUrl, boolean bDown,
                      long lnDownTime) {
        this.nRid = nRid;
        this.strName = strName;
        this.strPic = strPic;
        this.strRes = strRes;
        this.strAlbum = strAlbum;
        this.nCid = nCid;
        this.bVip = bVip;
        this.nPlayCnt = nPlayCnt;
        this.nType = nType;
        this.strUrl = strUrl;
        this.bDown = bDown;
        this.lnDownTime = lnDownTime;
    }

    public boolean getBDown() {
        return bDown;
    }

    public boolean getBVip() {
        return bVip;
    }

    public long getLnDownTime() {
        return lnDownTime;
    }

    public int getNCid() {
        return nCid;
    }

    public int getNPlayCnt() {
        return nPlayCnt;
    }

    public long getNRid() {
        return nRid;
    }

    public int getNType() {
        return nType;
    }

    public String getStrAlbum() {
        return strAlbum;
    }

    public String getStrName() {
        return strName;
    }

    public String getStrPic() {
        return strPic;
    }

    public String getStrRes() {
        return strRes;
    }

    public String getStrUrl() {
        return strUrl;
    }

    public void setBDown(boolean bDown) {
        this.bDown = bDown;
    }

    public void setBVip(boolean bVip) {
        this.bVip = bVip;
    }

    public void setLnDownTime(long lnDownTime) {
        this.lnDownTime = lnDownTime;
    }

    public void setNCid(int nCid) {
        this.nCid = nCid;
    }

    public void setNPlayCnt(int nPlayCnt) {
        this.nPlayCnt = nPlayCnt;
    }

    public void setNRid(long nRid) {
        this.nRid = nRid;
    }

    public void setNType(int nType) {
        this.nType = nType;
    }

    public void setStrAlbum(String strAlbum) {
        this.strAlbum = strAlbum;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public void setStrPic(String strPic) {
        this.strPic = strPic;
    }

    public void setStrRes(String strRes) {
        this.strRes = strRes;
    }

    public void setStrUrl(String strUrl) {
        this.strUrl = strUrl;
    }


}
