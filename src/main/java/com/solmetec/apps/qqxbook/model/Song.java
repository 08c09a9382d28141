/*
 * Serializable holder of a song record: nRid, strName, pic and url.
 */
package com.solmetec.apps.qqxbook.model;

import java.io.Serializable;

public class Song implements Serializable
{
    public int nRid;
    public String strName;
    public String pic;
    public String url;

}
