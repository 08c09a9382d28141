/*
 * Shows one banner express ad from the ad SDK inside this layout, but only while the config flags
 * and the app allow ads. tryLoadAd checks those conditions, loadAd requests a single banner, and
 * bindAdListeners attaches the interaction, dislike and download callbacks; the rendered view
 * becomes the layout's only child. An error, an empty fill, a render failure or a dislike posts
 * message 100 with a 20-second delay, and the handler turns that message back into tryLoadAd.
 * Detaching destroys the ad and drops pending retries, but remembers whether either existed so the
 * next attach loads again.
 */
package com.solmetec.apps.qqxbook.ui.ttad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.solmetec.apps.qqxbook.App;
import com.solmetec.apps.qqxbook.config.AppConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AdContainerView extends RelativeLayout {

    /**
     * The ad currently held. It is set in the load callback and stays set until a detach, a
     * dislike or a render failure destroys it and sets it back to null.
     */
    private TTNativeExpressAd ad = null;

    /**
     * Any message that arrives here runs tryLoadAd, whatever its code. This class only posts
     * message 100 with a 20-second delay, so the handler acts as the retry timer. The no-argument
     * Handler binds to the looper of the thread that builds the view.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            tryLoadAd();
        }
    };

    public AdContainerView(Context context) {
        super(context);
        init();
    }

    public AdContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
    }

    /**
     * Set on detach when an ad was held or a retry was queued. The next attach consumes it once.
     */
    private boolean reloadOnAttach = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(reloadOnAttach){
            reloadOnAttach = false;
            tryLoadAd();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // This has to be worked out before the messages are removed and before the ad is cleared.
        // Otherwise both checks would read false and a reattach would never reload.
        reloadOnAttach = handler.hasMessages(100) || this.ad != null;
        this.handler.removeCallbacksAndMessages(null);
        if(this.ad != null){
            this.ad.destroy();
            this.ad = null;
        }
        removeAllViews();
        super.onDetachedFromWindow();
    }

    /**
     * When any condition is false, nothing happens and no retry is queued, so loading stops until
     * someone calls this again.
     */
    public void tryLoadAd(){
        if(AppConfig.adsEnabled  && AppConfig.bannerEnabled && App.getInstance().canShowAd()){
            loadAd();
        }
    }

    private void loadAd(){
        // Drops any queued retry so that a direct call and a delayed one cannot start two requests
        // at once.
        this.handler.removeCallbacksAndMessages(null);
        setVisibility(View.VISIBLE);
        // While an ad is held, this only re-shows the view. A dislike, a render failure or a
        // detach clears the field so that a new request can be made.
        if(this.ad != null){
            return;
        }
        TTAdNative  mTTAdNative = TTAdSdk.getAdManager().createAdNative(getContext());
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.bannerCodeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(384,60)//期望view的大小
                .build();
        //请求Banner广告，失败或无填充时20秒后重试
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                removeAllViews();
                // The old view is cleared and another attempt is made in 20,000 ms. The SDK's
                // error message is sent as the analytics value.
                handler.sendEmptyMessageDelayed(100,1000*20);
                MobclickAgent.onEvent(getContext(),"TT_BANNER",message);
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if(ads == null || ads.size()==0){
                    handler.sendEmptyMessageDelayed(100,1000*20);
                    return;
                }
                // The slot asks for one ad, so only the first entry is used. The SDK is given a
                // 30,000 ms slide interval.
                ad = ads.get(0);
                ad.setSlideIntervalTime(30*1000);

                bindAdListeners(ad);
                // The ad view is added to this layout only from onRenderSuccess, not here.
                ad.render();
            }
        });
    }

    private void bindAdListeners(TTNativeExpressAd ad){
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                MobclickAgent.onEvent(getContext(),"TT_BANNER","Click");
            }

            @Override
            public void onAdShow(View view, int i) {
                MobclickAgent.onEvent(getContext(),"TT_BANNER","Show");
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                // A render failure is logged, the ad is released and a retry is queued.
                MobclickAgent.onEvent(getContext(),"TT_BANNER",s);
                if(AdContainerView.this.ad != null){
                    AdContainerView.this.ad.destroy();
                    AdContainerView.this.ad = null;
                }
                handler.sendEmptyMessageDelayed(100,1000*20);
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                // Clearing the layout first keeps it at one child at most, even when a new render
                // replaces an earlier one.
                removeAllViews();
                addView(view);
            }
        });
        bindDislikeCallback(ad,false);
        //仅下载类广告设置下载监听
        if (ad.getInteractionType() != 4){
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {
                MobclickAgent.onEvent(getContext(),"TT_BANNER","install");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                MobclickAgent.onEvent(getContext(),"TT_BANNER","down");
            }
        });

    }

    /***
     * "不喜欢"关闭按钮
     * @param ad
     */
    private void bindDislikeCallback(TTNativeExpressAd ad, boolean warn){
        // The cast requires that this view was created with an Activity context; any other Context
        // throws ClassCastException when an ad is bound.
        ad.setDislikeCallback((Activity) getContext(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s, boolean b) {
                // Choosing a dislike reason clears the view, queues a retry in 20 seconds and
                // destroys the held ad. The destroy is what lets loadAd make a new request.
                removeAllViews();
                handler.sendEmptyMessageDelayed(100,1000*20);
                MobclickAgent.onEvent(getContext(),"tt_banner_ad_download","dislike");
                if(AdContainerView.this.ad != null){
                    AdContainerView.this.ad.destroy();
                    AdContainerView.this.ad = null;
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {

            }
        });
    }

}
