// Stand-in for the TV helper's popup dialog (com.yunos.tvhelper.ui.app.dialog.AppDlg), as the DLNA
// plugins use it: setCaller and prepare make it ready, dlgView() sets title, message and buttons,
// showAsPopup shows it as an AlertDialog over the caller; it goes back to IDLE when dismissed.
package com.yunos.tvhelper.ui.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.yunos.tvhelper.ui.app.popup.PopupDef;

import java.util.EnumMap;
import java.util.Map;

public class AppDlg {
    private Activity caller;
    private PopupDef.PopupStat stat = PopupDef.PopupStat.IDLE;
    private final DlgView view = new DlgView();
    private AlertDialog dialog;

    public void setCaller(Activity caller) {
        this.caller = caller;
    }

    public void prepare() {
        if (caller == null) {
            throw new IllegalStateException("no caller");
        }
        stat = PopupDef.PopupStat.READY;
    }

    public PopupDef.PopupStat getPopupStat() {
        return stat;
    }

    public boolean canShow() {
        return stat == PopupDef.PopupStat.READY && !caller.isFinishing();
    }

    public DlgView dlgView() {
        return view;
    }

    public void showAsPopup() {
        if (!canShow()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(caller).setTitle(view.title);
        if (view.msg != 0) {
            builder.setMessage(view.msg);
        }
        for (Map.Entry<DlgDef.DlgBtnId, String> btn : view.btns.texts.entrySet()) {
            DialogInterface.OnClickListener listener = view.btns.listeners.get(btn.getKey());
            if (btn.getKey() == DlgDef.DlgBtnId.POSITIVE) {
                builder.setPositiveButton(btn.getValue(), listener);
            } else {
                builder.setNegativeButton(btn.getValue(), listener);
            }
        }
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                stat = PopupDef.PopupStat.IDLE;
            }
        });
        dialog = builder.show();
        stat = PopupDef.PopupStat.SHOWING;
    }

    public static class DlgView {
        private String title;
        private int msg;
        private final DlgBtns btns = new DlgBtns();

        public DlgView setTitle(String title) {
            this.title = title;
            return this;
        }

        public DlgView setMsg(int msgRes) {
            this.msg = msgRes;
            return this;
        }

        public DlgBtns btns() {
            return btns;
        }
    }

    public static class DlgBtns {
        private final Map<DlgDef.DlgBtnId, String> texts = new EnumMap<DlgDef.DlgBtnId, String>(DlgDef.DlgBtnId.class);
        private final Map<DlgDef.DlgBtnId, DialogInterface.OnClickListener> listeners =
                new EnumMap<DlgDef.DlgBtnId, DialogInterface.OnClickListener>(DlgDef.DlgBtnId.class);

        public DlgBtns reset() {
            texts.clear();
            listeners.clear();
            return this;
        }

        public DlgBtns setBtn(DlgDef.DlgBtnId id, String text, DialogInterface.OnClickListener listener) {
            texts.put(id, text);
            listeners.put(id, listener);
            return this;
        }
    }
}
