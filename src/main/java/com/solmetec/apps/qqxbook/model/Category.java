/*
 * Serializable holder of four public category fields; the fixed serialVersionUID keeps stored
 * forms readable across compatible class changes.
 */
package com.solmetec.apps.qqxbook.model;

import java.io.Serializable;

public class Category implements Serializable {
	private static final long serialVersionUID = -6534845431100776483L;
	public int nCid;
	public String strName;
	public String strPic;
	public int nCnt;
}
