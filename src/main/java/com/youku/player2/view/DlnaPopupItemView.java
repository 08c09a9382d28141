/*
 * Shows one DLNA device as a horizontal, centered row of a name TextView and a label ImageView.
 * Both children come from inflation: onFinishInflate takes child 0 as the name and child 1 as the
 * label. Those fields stay null until then, so the view must be inflated before it is measured or
 * given a device. onMeasure caps the name's width so a visible label still fits, and setDev fills
 * in the text, the selected state and the label.
 */
package com.youku.player2.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.youku.multiscreen.Client;
import com.youku.oneplayer.core.R;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.ui.bridge.devs.DevsSort;
import com.yunos.tvhelper.utils.cfg.AppCfgs;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.LinkedList;
import java.util.List;

public class DlnaPopupItemView extends LinearLayout {
    private TextView nameView;
    private ImageView labelView;
    /**
     * Keeps the child lookup to a single pass even if onFinishInflate runs again.
     */
    private boolean initialized;

    public DlnaPopupItemView(Context context) {
        super(context);
        init();
    }

    public DlnaPopupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DlnaPopupItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private String logTag() {
        return LogEx.tag(this);
    }

    private void init() {
        // 默认 居中
        this.setGravity(Gravity.CENTER);
        this.setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!initialized) {
            initialized = true;
            // Assumes the layout's first child is a TextView and the second an ImageView; any
            // other order fails the casts.
            this.nameView = (TextView) this.getChildAt(0);
            this.labelView = (ImageView) this.getChildAt(1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean validWidth = false;

        // A do-while(false) block lets each failed check break straight to the logging step
        // without nesting.
        do {
            final int wMod = View.MeasureSpec.getMode(widthMeasureSpec);
            if (wMod != View.MeasureSpec.EXACTLY) {
                break;
            }

            final int maxW = View.MeasureSpec.getSize(widthMeasureSpec);
            if (maxW <= 0) {
                break;
            }

            if (this.labelView.getVisibility() == VISIBLE) {
                // Measuring with spec 0, which is UNSPECIFIED with size 0, gives the label its
                // natural width.
                this.labelView.measure(0, 0);
                // Class.cast lets null through but throws if the label's params are not margin
                // params.
                final ViewGroup.MarginLayoutParams p = ViewGroup.MarginLayoutParams.class.cast(this.labelView.getLayoutParams());
                if (p == null) {
                    break;
                }
                // Example: a 300 px width with 10 px padding on each side, a 40 px label and an 8
                // px left margin gives a maximum name width of 300 - 10 - 10 - 40 - 8 = 232 px.
                final int r = maxW - this.getPaddingLeft() - this.getPaddingRight() - this.labelView.getMeasuredWidth() - p.leftMargin;
                this.nameView.setMaxWidth(r);

            } else {
                final int r = maxW - this.getPaddingLeft() - this.getPaddingRight();
                this.nameView.setMaxWidth(r);
            }
            validWidth = true;
        } while (false);

        // If the width is not EXACTLY or not positive, the previous maximum width is kept and only
        // a warning is logged.
        if (!validWidth) {
            LogEx.w(this.logTag(), "invalid width spec: " + View.MeasureSpec.toString(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Dev mode shows a debug digest. For example, "Room|Maker|M1|ssdp|3|desc" is name,
     * manufacturer, model, source and bucket joined by "|", with the branding description added
     * only when it is a valid string.
     */
    public void setDev(Client dev) {
        final boolean debugMode = AppCfgs.getInst().isDevMode();

        boolean singleLine = false;

        String digest = null;
        if (debugMode) {
            final String desc = DlnaApiBu.api().branding().getBrandingDesc(dev);

            List<String> parts = new LinkedList<>();
            parts.add(dev.getName());
            parts.add(dev.getManufacturer());
            parts.add(dev.getModel());
            parts.add(dev.getDevFrom());
            parts.add(String.valueOf(dev.getBucket()));

            if (StrUtil.isValidStr(desc)) {
                parts.add(desc);
            }
            digest = TextUtils.join("|", parts);
        } else {
            digest = dev.getName();
            // Only the plain name is forced onto one line; the longer debug digest may wrap.
            singleLine = true;
        }

        // A device missing from the current device list is shown through the not-available string
        // resource, with the digest passed in as its format argument.
        final boolean availableDev = DlnaApiBu.api().devs().devs().contains(dev);
        String text;
        if (!availableDev) {
            text = LegoApp.ctx().getString(R.string.dlna_devs_not_available, digest);
        } else {
            text = digest;
        }
        this.nameView.setText(text);
        this.nameView.setSingleLine(singleLine);

        // The name is marked selected only while projection is not idle and this device is the
        // target of the current request.
        if (DlnaApiBu.api().proj().stat() != DlnaPublic.DlnaProjStat.IDLE) {
            this.nameView.setSelected(dev.equals(DlnaApiBu.api().proj().req().mDev));
        } else {
            this.nameView.setSelected(false);
        }

        // Unavailable devices never get a label, so their label view is hidden.
        UiBridgeDef.DlnaDevLabel label = UiBridgeDef.DlnaDevLabel.NONE;
        if (availableDev) {
            label = DevsSort.getInst().getDevLabel(dev);
        }

        if (label != UiBridgeDef.DlnaDevLabel.NONE) {
            // A label value other than NEW, RECOMMEND or USED keeps whatever image was already set
            // but still makes the view visible.
            if (label == UiBridgeDef.DlnaDevLabel.NEW) {
                this.labelView.setImageResource(R.drawable.dlna_dev_lable_new);
            } else if (label == UiBridgeDef.DlnaDevLabel.RECOMMEND) {
                this.labelView.setImageResource(R.drawable.dlna_dev_lable_recommend);
            } else if (label == UiBridgeDef.DlnaDevLabel.USED) {
                this.labelView.setImageResource(R.drawable.dlna_dev_lable_used);
            }
            this.labelView.setVisibility(VISIBLE);
        } else {
            this.labelView.setVisibility(GONE);
        }
    }
}
