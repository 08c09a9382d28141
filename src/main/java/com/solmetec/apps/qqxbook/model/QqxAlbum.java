/*
 * Serializable holder of album fields; with no declared serialVersionUID, Java derives one from
 * the class shape.
 */
package com.solmetec.apps.qqxbook.model;

import java.io.Serializable;

public class QqxAlbum implements Serializable
{
    public int nXid;
    public int nAid;
    public String strName;
    public String strDesc;
    public String strPic;
    public int nTracks;
    public int nType;
    public String resType;
}
