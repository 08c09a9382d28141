/*
 * Lazily inflated overlay that lists DLNA devices, lets the user pick one for projection, and
 * reports the choice or a dismissal to a PickerPresenter. Inflation runs initUI, which wires the
 * click handlers and the device list and registers a connectivity listener and a DLNA device
 * listener. Both listeners, and show(), rebuild the list through updateModel, whose panels depend
 * on whether the connection is Wi-Fi, none or another type. A device clicked while it is absent
 * from the DLNA API's live list is kept in mPendingDev, and it is chosen automatically once a
 * device-change callback finds it. A posted Runnable restores the refresh icon 5 seconds after
 * each search starts, and hide() and onDestroyView() remove it along with the listeners.
 */
package com.youku.player2.plugin.dlnadevicepicker;

import android.content.Context;
import android.support.v4.app.g;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr.ConnectivityType;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.WifiUtil;
import com.youku.multiscreen.Client;
import com.youku.oneplayer.core.R;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.player2.animation.SlideAnimations;
import com.youku.player2.divider.DividerItemDecoration;
import com.youku.player2.view.DlnaPopupItemView;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.support.api.MtopPublic;
import com.yunos.tvhelper.support.api.SupportApiBu;
import com.yunos.tvhelper.ui.app.view.LayerLayout;
import com.yunos.tvhelper.ui.bridge.UiBridge;
import com.yunos.tvhelper.ui.bridge.devs.DevsSort;
import com.yunos.tvhelper.ui.bridge.mtop.ContentItemDo;
import com.yunos.tvhelper.ui.bridge.mtop.MtopMemberSceneReq;
import com.yunos.tvhelper.ui.bridge.mtop.MtopMemberSceneResp;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.ArrayList;
import java.util.List;

public class DlnaDevicePickerView extends LazyInflatedView implements PickerView {

    /**
     * Receives onDeviceChosen and onPickerDismissed; it must be set through setPresenter before
     * the user can pick a device or touch outside the panel.
     */
    PickerPresenter mPresenter;
    /**
     * Host taken from the constructor's context; the connectivity callback skips its update once
     * this host is finishing.
     */
    g mActivity;
    private TextView mTitleView;
    private LayerLayout mLayerView;
    private TextView mFeedbackView;
    private TextView mProjTipsView;
    private LinearLayout mTipsView;
    private TextView mWifiDeivceView;
    private TextView mWifiSettingView;
    /**
     * Device the user clicked while it was missing from the DLNA API's live list; onDevsChanged
     * chooses it once it appears, and hide() clears it.
     */
    Client mPendingDev;
    TextView mSearchTitleView;
    ImageView mSearchIconView;
    TextView mProjSenceView;
    /**
     * Set only at the end of initUI; row clicks read mDevs only after it is true.
     */
    boolean mIsViewCreated = false;


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.dlna_proj_tips) {
                UiBridge.instance().showDevGuide(mActivity);

            } else if (v.getId() == R.id.dlna_feedback_btn) {
                UiBridge.instance().openFeedback();

            } else if (v.getId() == R.id.dlna_wifi_setting) {
                UiBridge.instance().openSystemWifiSettings();

            } else if (v.getId() == R.id.dlna_refresh_btn) {
                handleDeviceRefresh();
            } else if (v.getId() == R.id.dlna_proj_sence) {
                handleProjSence();
            } else if (v.getId() == R.id.device_picker_contaniner) {
                // nothing to do for the container itself
            }
        }

    };

    /**
     * The search title replaces the refresh icon while the search runs; mSearchDevsRunalbe swaps
     * them back 5000 ms later, whether or not any devices were found.
     */
    final void handleDeviceRefresh() {
        if (mSearchTitleView.getVisibility() == View.INVISIBLE) {
            mSearchTitleView.setVisibility(View.VISIBLE);
        }
        mSearchIconView.setVisibility(View.INVISIBLE);
        DlnaApiBu.api().devs().search();
        LegoApp.handler().postDelayed(mSearchDevsRunalbe, 5000);
    }

    /**
     * The tag holds the link stored by processContentItem after a successful scene request, and it
     * is null until then.
     */
    final void handleProjSence() {
        String url = (String) mProjSenceView.getTag();

        if (StrUtil.isValidStr(url)) {
        }
    }

    /**
     * Rows shown by the adapter: on Wi-Fi, online devices followed by recent ones, and empty
     * otherwise; onDestroyView sets it to null and updateModel recreates it.
     */
    List<Client> mDevs = new ArrayList<>();

    /**
     * The context is cast to g, so any other context type makes construction throw
     * ClassCastException.
     */
    public DlnaDevicePickerView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerName) {
        super(context, layerManager, layerName, R.layout.plugin_dlna_device);
        mActivity = (g) context;
    }

    /**
     * Runs once, on inflation. It binds the views, routes the clickable ones to mOnClickListener,
     * attaches the list and registers both listeners, then starts the 5-second searching state.
     */
    private void initUI(View v) {
        mTitleView = (TextView) v.findViewById(R.id.dlna_dev_text);

        mLayerView = (LayerLayout) v.findViewById(R.id.dlna_layerlout);

        mFeedbackView = (TextView) v.findViewById(R.id.dlna_feedback_btn);

        mProjTipsView = (TextView) v.findViewById(R.id.dlna_proj_tips);

        mTipsView = (LinearLayout) v.findViewById(R.id.dlna_tips_view);

        mWifiDeivceView = (TextView) v.findViewById(R.id.wifi_no_device);

        mWifiSettingView = (TextView) v.findViewById(R.id.dlna_wifi_setting);

        mSearchTitleView = (TextView) v.findViewById(R.id.dlna_refresh_title);
        mSearchIconView = (ImageView) v.findViewById(R.id.dlna_refresh_btn);

        mProjSenceView = (TextView) v.findViewById(R.id.dlna_proj_sence);

        mProjTipsView.setOnClickListener(mOnClickListener);
        mFeedbackView.setOnClickListener(mOnClickListener);
        mWifiSettingView.setOnClickListener(mOnClickListener);
        mSearchIconView.setOnClickListener(mOnClickListener);
        mProjSenceView.setOnClickListener(mOnClickListener);
        View container = v.findViewById(R.id.device_picker_contaniner);
        // Giving the container a click listener makes it clickable, so touches inside it are
        // consumed there and do not reach the root's dismiss-on-touch listener set below.
        container.setOnClickListener(mOnClickListener);

        RecyclerView lv = (RecyclerView) v.findViewById(R.id.dlna_dev_list);
        // Tells RecyclerView that adapter changes will not change the size of the list view
        // itself.
        lv.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        lv.setLayoutManager(llm);

        lv.setAdapter(mAdapter);
        lv.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

        // hide() unregisters only this connectivity listener and refreshData registers it again;
        // the device listener stays until onDestroyView.
        ConnectivityMgr.getInst().registerConnectivityListener(mConnListener);
        DlnaApiBu.api().devs().registerListener(mDevsListener);

        showDeviceRefresh();
        mIsViewCreated = true;
        // Any touch that reaches the root, meaning one outside the clickable container, hides the
        // picker and reports a dismissal; returning true consumes the event.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hide();
                mPresenter.onPickerDismissed();
                return true;
            }
        });
    }
    /**
     * Uses the same timer as handleDeviceRefresh but starts no search; the null check lets
     * refreshData call it before inflation.
     */
    private void showDeviceRefresh() {
        if (null == mSearchIconView || null == mSearchTitleView)
            return;
        if (mSearchTitleView.getVisibility() == View.INVISIBLE) {
            mSearchTitleView.setVisibility(View.VISIBLE);
        }
        mSearchIconView.setVisibility(View.INVISIBLE);
        LegoApp.handler().postDelayed(mSearchDevsRunalbe, 5000);
    }

    private RecyclerView.Adapter mAdapter = new RecyclerView.Adapter() {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(LegoApp.ctx());
            // Each row is the inflated item layout, which onBindViewHolder casts to
            // DlnaPopupItemView; the row itself is the click target handled by ViewHolder.
            ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.full_func_dev_list_item, parent, false);
            RecyclerView.ViewHolder holder = new ViewHolder(viewGroup);
            viewGroup.setOnClickListener((ViewHolder) holder);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            Client dev = mDevs.get(position);
            ((DlnaPopupItemView) holder.itemView).setDev(dev);
        }

        @Override
        public int getItemCount() {
            // Returns 0 after onDestroyView has set mDevs to null.
            return (null != mDevs ? mDevs.size() : 0);
        }

    };

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ViewHolder(ViewGroup viewGroup) {
            super(viewGroup);
        }

        @Override
        public void onClick(View v) {
            Client dev = null;
            if (mIsViewCreated) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a layout is
                // pending, and mDevs may have shrunk since binding, so both bounds are checked.
                final int pos = getAdapterPosition();
                if (pos >= 0 && pos < mDevs.size()) {
                    dev = mDevs.get(pos);
                }
            }

            // mDevs also holds recent devices that may be offline, so the choice is checked
            // against the DLNA API's live list. A null dev also takes the else branch, which
            // leaves mPendingDev null.
            if (null != dev && DlnaApiBu.api().devs().devs().contains(dev)) {
                mPresenter.onDeviceChosen(dev);
                hide();
            } else {
                // 设备已经断开或不在列表中, 保存'未知的'设备, 重新搜索
                mPendingDev = dev;
                handleDeviceRefresh();
            }
        }
    }

    /**
     * The callback only logs and posts; the update runs later on LegoApp's handler and is skipped
     * once the host is null or finishing.
     */
    private ConnectivityMgr.IConnectivityListener mConnListener = new ConnectivityMgr.IConnectivityListener() {

        @Override
        public void onConnectivityChanged(final ConnectivityMgr.ConnectivityType from, final ConnectivityMgr.ConnectivityType to) {

            LogEx.i(tag(), "connectivity changed, from = " + from + ", to = " + to);
            LegoApp.handler().post(new Runnable() {
                @Override
                public void run() {
                    if (null == mActivity || mActivity.isFinishing()) {
                        return;
                    }
                    updateModel();
                    // While a device is pending, the refresh icon is restored at once instead of
                    // waiting for the 5-second timer.
                    if (null != mPendingDev) {
                        LegoApp.handler().post(mSearchDevsRunalbe);
                    }
                }
            });

        }
    };

    final String tag() {
        return LogEx.tag(this);
    }

    /**
     * Rebuilds mDevs and switches panels by connection type. Wi-Fi with devices shows layer 0 with
     * the list. Wi-Fi without devices shows layer 1 with the SSID, tips and feedback. No network
     * shows layer 1 with the Wi-Fi settings button. Any other type shows layer 1 with tips and the
     * Wi-Fi settings button.
     */
    final void updateModel() {
        ConnectivityType connType = ConnectivityMgr.getInst().getCurrentConnectivity();
        LogEx.i(tag(), "conn type: " + connType);
        // model
        if (null == mDevs) {
            // Recreates the list after onDestroyView has set it to null.
            mDevs = new ArrayList<>();
        }
        if (ConnectivityType.WIFI == connType) {
            // display the dev list model
            mDevs.clear();
            // Online devices are listed before recent ones.
            mDevs.addAll(DevsSort.getInst().onlineDevs());
            mDevs.addAll(DevsSort.getInst().recentDevs());
            // Example: on Wi-Fi with no online and no recent devices, the list is empty, so layer
            // 1 shows the SSID text and the scene entry is hidden.
            if (mDevs.isEmpty()) {
                mWifiDeivceView.setText(LegoApp.ctx().getString(R.string.devs_title_wifi_nodev, WifiUtil.getSSID()));
                mLayerView.showOneLayer(1);
                mTipsView.setVisibility(View.VISIBLE);
                mFeedbackView.setVisibility(View.VISIBLE);
                mProjSenceView.setVisibility(View.GONE);
                mTitleView.setText(R.string.dlna_not_device_tishi);
            } else {
                mWifiDeivceView.setText(LegoApp.ctx().getString(R.string.devs_title_wifi, WifiUtil.getSSID()));
                mTitleView.setText(R.string.dlna_select_device);
                mLayerView.showOneLayer(0);
                mAdapter.notifyDataSetChanged();
                mProjSenceView.setVisibility(View.VISIBLE);

            }
            mWifiSettingView.setVisibility(View.GONE);
        } else if (ConnectivityType.NONE == connType) {
            mWifiDeivceView.setText(R.string.devs_title_no_network);
            mLayerView.showOneLayer(1);
            mTipsView.setVisibility(View.GONE);
            mFeedbackView.setVisibility(View.GONE);
            mProjSenceView.setVisibility(View.VISIBLE);
            mWifiSettingView.setVisibility(View.VISIBLE);
            mDevs.clear();
        } else { // mobile and others connectivity type
            mWifiDeivceView.setText(R.string.devs_title_mobile);
            mLayerView.showOneLayer(1);
            mTipsView.setVisibility(View.VISIBLE);
            mFeedbackView.setVisibility(View.GONE);
            mProjSenceView.setVisibility(View.VISIBLE);
            mWifiSettingView.setVisibility(View.VISIBLE);
            mDevs.clear();
        }
        if (ConnectivityType.WIFI == connType) {

            // A search starts on every Wi-Fi update, and its results come back through
            // mDevsListener.
            DlnaApiBu.api().devs().search();
        }
    }

    @Override
    public void hide() {
        // Before inflation there is nothing to animate or unregister, but mPendingDev is still
        // cleared below.
        if (isInflated) {
            // Visibility is read before super.hide() so that the slide-out runs only when the view
            // was on screen.
            boolean visible = mInflatedView.getVisibility() == View.VISIBLE;
            super.hide();
            if (visible) {
                SlideAnimations.slideOut(mInflatedView, null);
            }
            ConnectivityMgr.getInst().unregisterConnectivityListenerIf(mConnListener);
            LegoApp.handler().removeCallbacks(mSearchDevsRunalbe);
        }
        mPendingDev = null;
    }

    private Runnable mSearchDevsRunalbe = new Runnable() {

        @Override
        public void run() {
            // Ends the searching state by hiding the title and showing the refresh icon again.
            mSearchTitleView.setVisibility(View.INVISIBLE);
            mSearchIconView.setVisibility(View.VISIBLE);
        }

    };
    private DlnaPublic.IDlnaDevsListener mDevsListener = new DlnaPublic.IDlnaDevsListener() {

        @Override
        public void onDevsChanged() {
            // Every device change rebuilds the list before the pending device is looked up.
            updateModel();

            if (null != mPendingDev && DlnaApiBu.api().devs().devs().contains(mPendingDev)) {
                LogEx.i(tag(), "pending dev found: " + mPendingDev.toString());
                Client pending = mPendingDev;
                // The pending field is cleared before onDeviceChosen, so a later device change
                // cannot choose the same device a second time.
                mPendingDev = null;

                mPresenter.onDeviceChosen(pending);
                hide();
            }
        }

    };

    public void onBack(int resultValue) {
        LogEx.i("DevpickerFragment", "onBack:" + resultValue);
    }

    public void onDestroyView() {
        // Releases what initUI and requestScence registered, including a scene request that is
        // still waiting on mSenceListener.
        ConnectivityMgr.getInst().unregisterConnectivityListenerIf(mConnListener);
        LegoApp.handler().removeCallbacks(mSearchDevsRunalbe);
        DlnaApiBu.api().devs().unregisterListenerIf(mDevsListener);
        SupportApiBu.api().mtop().cancelReqIf(mSenceListener);
        mDevs = null;
    }

    @Override
    protected void onInflate(View view) {
        initUI(view);
    }

    public void refreshData() {
        if (null!=mAdapter ) {
            mAdapter.notifyDataSetChanged();
            if (mIsViewCreated) {
                // Unregistering first stops the listener from being added twice, and this also
                // restores it after hide() removed it.
                ConnectivityMgr.getInst().unregisterConnectivityListenerIf(mConnListener);
                ConnectivityMgr.getInst().registerConnectivityListener(mConnListener);
            }
        }
        if (ConnectivityMgr.getInst().getCurrentConnectivity() == ConnectivityType.WIFI) {
            // Removing the queued timer first makes the 5-second searching state start over from
            // now.
            LegoApp.handler().removeCallbacks(mSearchDevsRunalbe);
            showDeviceRefresh();
        }

    }

    /**
     * Sends a scene request whose answer, through mSenceListener, may set the label and link of
     * the proj-scene view. The field values are sent exactly as written.
     */
    public void requestScence() {
        MtopMemberSceneReq req = new MtopMemberSceneReq();

        req.scene = "play_tv";
        req.device = "6";

        req.ytid = "0";
        req.videoId = "0";
        req.channel = "0";
        req.psid = "0";
        req.mediaId = "0";
        req.platform = "0";
        req.uid = "0";
        req.mediaType = "0";

        SupportApiBu.api().mtop().sendReq(req, MtopMemberSceneResp.class, mSenceListener);

    }

    private MtopPublic.IMtopListener<MtopMemberSceneResp> mSenceListener = new MtopPublic.IMtopListener<MtopMemberSceneResp>() {

        @Override
        public void onMtopSucc(final MtopPublic.MtopBaseReq req, final MtopMemberSceneResp resp, MtopPublic.MtopDataSource src) {
            handleResult(resp);
        }

        @Override
        public void onMtopFailed(final MtopPublic.MtopBaseReq req, final MtopPublic.MtopErr err) {
            // A failure is handled like a missing response, so the view keeps its current text and
            // tag.
            handleResult(null);
        }

        private void handleResult(final MtopMemberSceneResp resp) {
            if (null == resp)
                return;
            if (resp.result.content_list.isEmpty()) {
                LogEx.i(tag(), "empty list");
                return;
            }
            // Only the first content item is used.
            ContentItemDo cid = resp.result.content_list.get(0);
            processContentItem(cid);
        }

        private void processContentItem(final ContentItemDo cid) {
            // Every check must pass: show_content is set, the content type is H5 in any case,
            // data_ext is present, the caption is non-empty and the link is a valid URL. Any
            // failed check returns without touching the view.
            if (!cid.show_content) {
                LogEx.e(tag(), "not show_content");
                return;
            }

            if (!cid.content_type.equalsIgnoreCase("H5")) {
                LogEx.e(tag(), "content_type not H5");
                return;
            }

            if (null == cid.data_ext)
                return;

            if (!StrUtil.isValidStr((String) cid.data_ext.get("caption"))) {
                LogEx.e(tag(), "invalid caption");
                return;
            }

            if (!URLUtil.isValidUrl((String) cid.data_ext.get("link"))) {
                LogEx.e(tag(), "invalid link");
                return;
            }

            // notify
            if (null != mProjSenceView) {
                // The caption becomes the label, and the link is stored as the tag that
                // handleProjSence reads; before inflation the result is dropped.
                mProjSenceView.setText((String) cid.data_ext.get("caption"));
                mProjSenceView.setTag(cid.data_ext.get("link"));
            }
        }

    };

    @Override
    public void setPresenter(BasePresenter presenter) {
        // Casts to PickerPresenter, so any other presenter type throws ClassCastException.
        setPresenter((PickerPresenter) presenter);
    }

    public void setPresenter(PickerPresenter presenter){
        mPresenter=presenter;
    }

    @Override
    public void show() {
        // Read before super.show() so that the model rebuild and slide-in happen only when the
        // view goes from hidden to shown.
        boolean visible=isShow();
        super.show();
        if(!visible) {
            updateModel();
            SlideAnimations.slideIn(mInflatedView, null);

        }

    }
}
