/*
 * Serializable record of one collected item: id, name, picture and resource strings, counts,
 * description, album, tid, type and play count. Every field is public and also has a matching
 * getter and setter. CollectionManager splits stored rows by nType and deletes them by nCid.
 */
package apps.qinqinxiong.com.qqbearsong.model;

import java.io.Serializable;

public class CollectionModel implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable for as long as the field set
     * stays compatible.
     */
    private static final long serialVersionUID = -292659212755556966L;

    /*id*/
    public long nCid;
    public String strName;
    public String strPic;
    public String strRes;
    public int nCnt;
    /*描述*/
    public String strDesc;
    /*图集*/
    public String strAlbum;
    /*tid*/
    public int nTid;
    /**
     * 1 puts the item in CollectionManager's audio list and 2 in its video list; any other value
     * appears in neither.
     */
    public int nType;
    public int nPlayCnt;

    /**
     * Leaves every string null and every number zero.
     */
    public CollectionModel() {}

    /**
     * Sets every field from its argument in declaration order.
     */
    public CollectionModel(long nCid, String strName, String strPic, String strRes, int nCnt,
                           String strDesc, String strAlbum, int nTid, int nType, int nPlayCnt) {
        this.nCid = nCid;
        this.strName = strName;
        this.strPic = strPic;
        this.strRes = strRes;
        this.nCnt = nCnt;
        this.strDesc = strDesc;
        this.strAlbum = strAlbum;
        this.nTid = nTid;
        this.nType = nType;
        this.nPlayCnt = nPlayCnt;
    }

    /**
     * nCid is also the key that CollectionManager.removeCollection deletes by.
     */
    public long getNCid() {
        return nCid;
    }

    public int getNCnt() {
        return nCnt;
    }

    public int getNPlayCnt() {
        return nPlayCnt;
    }

    public int getNTid() {
        return nTid;
    }

    public int getNType() {
        return nType;
    }

    public String getStrAlbum() {
        return strAlbum;
    }

    public String getStrDesc() {
        return strDesc;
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

    /**
     * The setters write straight to the public fields with no checks, so any value, including null
     * strings, is accepted.
     */
    public void setNCid(long nCid) {
        this.nCid = nCid;
    }

    public void setNCnt(int nCnt) {
        this.nCnt = nCnt;
    }

    public void setNPlayCnt(int nPlayCnt) {
        this.nPlayCnt = nPlayCnt;
    }

    public void setNTid(int nTid) {
        this.nTid = nTid;
    }

    public void setNType(int nType) {
        this.nType = nType;
    }

    public void setStrAlbum(String strAlbum) {
        this.strAlbum = strAlbum;
    }

    public void setStrDesc(String strDesc) {
        this.strDesc = strDesc;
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


}
