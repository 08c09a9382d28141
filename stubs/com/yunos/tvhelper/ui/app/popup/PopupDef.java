// Stand-in for the TV helper's popup definitions (com.yunos.tvhelper.ui.app.popup.PopupDef).
package com.yunos.tvhelper.ui.app.popup;

public class PopupDef {
    /** IDLE: not prepared; READY: prepared for a caller; SHOWING: on screen. */
    public enum PopupStat { IDLE, READY, SHOWING }
}
