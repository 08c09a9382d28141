/*
 * Serializable pair of a numeric id and a name, with an empty constructor and one that sets both.
 */
package apps.qinqinxiong.com.qqbearsong.model;

import java.io.Serializable;

public class CateModel implements Serializable {
    public int nId;
    public String strName;

    public CateModel() {}

    public CateModel(int nId, String strName) {
        this.nId = nId;
        this.strName = strName;
    }
}
