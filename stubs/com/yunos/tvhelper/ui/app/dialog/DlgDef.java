// Stand-in for the TV helper's dialog definitions (com.yunos.tvhelper.ui.app.dialog.DlgDef).
package com.yunos.tvhelper.ui.app.dialog;

public class DlgDef {
    public enum DlgBtnId { POSITIVE, NEGATIVE }
}
