/*
 * Casts the video playing in the local player to a DLNA device and keeps the projection in step
 * with it. The constructor registers a projection listener and release() removes it.
 * startProjection either shows a DRM notice or calls requestVideoUrl, which resolves the source
 * through DlnaPlayRequest and hands the result to a LoadCallback that carries the shared
 * ProjStarter callback. lastDefinition persists between projections so that resolveDefinition can
 * reuse the chosen quality. fromLastDevice is set only around startProjection calls made while
 * re-casting to a known device. processNewVideo routes a video change either to playNewVideo in
 * DLNA mode or to checkDlnaModeChange otherwise.
 */
package com.youku.player2.plugin.dlna;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.youku.kubus.Event;
import com.youku.multiscreen.Client;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.EventRequester;
import com.youku.oneplayer.core.R;
import com.youku.player2.videoinfo.VideoInfoHolder;
import com.youku.playerservice.VideoPlayInfo;
import com.youku.playerservice.PlayerController;
import com.youku.playerservice.data.QualityOption;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.util.QualityListUtil;
import com.youku.playerservice.util.QualityUtil;
import com.youku.upsplayer.module.Stream;
import com.yunos.tvhelper.ui.app.dialog.AppDlg;
import com.yunos.tvhelper.ui.app.dialog.DlgDef;
import com.yunos.tvhelper.ui.app.uielem.nowbar.Nowbar;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DlnaOperator {

    private Context context;
    PlayerController playerController;
    DlnaPanelPresenter panelPresenter;
    private PlayerContext playerContext;

    private Activity activity;

    /**
     * Stays true only while the constructor's registerListener call runs, and is false at every
     * other time.
     */
    private boolean registering = false;  // 是否正在注册listener
    /**
     * Holds a quality name, not an index; an empty value means none has been chosen yet.
     * resolveDefinition and setDefinition write it.
     */
    private String lastDefinition = "";
    /**
     * When true, the non-mp4 branch of startProjection starts at position 0 instead of the
     * player's stored start position.
     */
    private boolean fromLastDevice = false;

    /**
     * A single instance built once and passed to every LoadCallback that requestVideoUrl creates.
     */
    ProjectionCallback callback = new ProjStarter(this);
    DlnaPublic.IDlnaProjListener projListener = new ProjListener(this);

    /**
     * Read once by playNewVideo, which clears it before projecting so a saved device is used only
     * one time.
     */
    private Client lastClient = null;

    private AppDlg drmDialog;
    private Intent launchIntent;

    public DlnaOperator(PlayerContext playerContext, DlnaPanelPresenter panelPresenter) {
        LogEx.i("DlnaOpreater","youku_player_0402");
        context = playerContext.getAppContext();
        playerController = playerContext.getPlayerCallback();
        this.playerContext = playerContext;
        activity = playerContext.getActivity();
        this.panelPresenter = panelPresenter;
        registering = true;
        // Paired with unregisterListenerIf in release(); an operator that is never released stays
        // registered.
        DlnaApiBu.api().proj().registerListener(projListener);
        registering = false;
    }

    /**
     * Returns the first quality present in the order 4, 0, 1, and falls back to 2 without checking
     * for it. For example, a video with only qualities 1 and 2 returns 1.
     */
    final int getDefinitionIndex() {
        if (playerController.getVideoInfo().hasQuality(4)) {
            return 4;
        } else if (playerController.getVideoInfo().hasQuality(0)) {
            return 0;
        } else if (playerController.getVideoInfo().hasQuality(1)) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Matches names exactly, case included, and returns the quality value of the first match
     * rather than its list position. It returns -1 when no name matches.
     */
    public static int findDefinitionIndex(VideoStreamSelector streamSelector, String definitionTag) {
        for (QualityOption option : QualityUtil.getQualityItems(streamSelector)) {
            if (option.getName().equals(definitionTag)) {
                return option.getQuality();
            }
        }
        return -1;
    }

    // 找出清晰度列表当前播放的清晰度的index
    private int indexOfCurrentDefinition(List<String> mDefinitionList, VideoStreamSelector streamSelector, boolean mVip, boolean ids__auto) {
        if (mDefinitionList == null || streamSelector == null || mDefinitionList.size() == 0) {
            return -1;
        }

        String currentDefinition = QualityListUtil.getQualityName(2);
        if (streamSelector != null) {
            currentDefinition = QualityListUtil.getQualityName(streamSelector.getCurrentQuality());
        }

        // Returns a position in mDefinitionList, not a quality value. For example, with the list
        // [A, B, C] and a current quality named B, it returns 1; if the name is absent it returns
        // -1.
        for (int i = 0; i < mDefinitionList.size(); i++) {
            if (mDefinitionList.get(i).equals(currentDefinition)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Synchronous request over the player event bus. The result can be null, and each caller here
     * checks for that before use.
     */
    final VideoInfoHolder getVideoInfo() {
        return (VideoInfoHolder) EventRequester.sendRequest(playerContext, new Event("kubus://player/request/getyouku_video_info"));
    }

    /**
     * get tag
     * @return String
     */
    private String getTag() {
        return LogEx.tag(this);
    }

    // 确定投屏使用的清晰度
    final String resolveDefinition(final VideoInfoHolder videoInfo) {
        String definition = getCurrentDefinition();

        LogEx.i("", " getCurrentDefinition:" + definition + " mLastDefinition:" + lastDefinition);

        // Example: if lastDefination is "X" and this video offers "X", the projection uses "X" and
        // the local selector moves to X's quality. If "X" is missing, the current name replaces
        // lastDefinition.
        if (StrUtil.isValidStr(lastDefinition)) {
            // 检查上次投屏的该视频有没有当前选择的清晰度
            List<String> definitionList = QualityListUtil.getAvailableQualities(videoInfo.getPlayerInfo());
            if (definitionList != null && definitionList.contains(lastDefinition)) {
                definition = lastDefinition;
                int index = findDefinitionIndex(videoInfo.getPlayerInfo(), definition);
                if (playerController != null && playerController.getVideoInfo() != null) {
                    playerController.getVideoInfo().setCurrentQuality(index);
                }
            } else {
                // 如果没有，则使用当前清晰度，并更新lastDefinition
                lastDefinition = definition;
            }
        } else {
            // 如果没有上次的清晰度，则更新lastDefinition
            lastDefinition = definition;
        }
        return definition;
    }

    final void requestVideoUrl(String vid, int startPos, boolean supportMp4, Client client, ProjectionCallback callback) {
        VideoPlayInfo videoPlayInfo;

        if (supportMp4) {
            // Only the mp4 path tags the request with isPreview("tp"); both paths skip ads.
            videoPlayInfo = new VideoPlayInfo().setVid(vid).setSkipAd(true).isPreview("tp");
        } else {
            videoPlayInfo = new VideoPlayInfo().setVid(vid).setSkipAd(true);
        }

        VideoInfoHolder videoInfoHolder = getVideoInfo();
        if (videoInfoHolder == null) {
            LogEx.e("DlnaOpreater", "videoInfoHolder is null");
            // Returns without calling the callback, so no projection follows.
            return;
        }
        // External play URLs come from the holder itself; otherwise the URL comes from the player
        // info.
        if (videoInfoHolder.getPlayerInfo().isExternalPlayUrl()) {
            videoPlayInfo.setPlayUrl(videoInfoHolder.getExternalPlayUrl());
        } else {
            videoPlayInfo.setPlayUrl(videoInfoHolder.getPlayerInfo().getPlayUrl());
        }
        DlnaPlayRequest dlnaPlayRequest = new DlnaPlayRequest(context, playerContext.getPlayInfo(), null);
        // The LoadCallback carries the start position, mp4 flag, device and callback to use once
        // the source is resolved.
        dlnaPlayRequest.resolveSource(videoPlayInfo,  new LoadCallback(this, callback, startPos, supportMp4, client));
    }

    private boolean isFromNowbar() {
        boolean isFromNowbar = false;
        // Defaults to false when there is no launch intent, no extras, or no from_nowbar extra.
        if (launchIntent != null && launchIntent.getExtras() != null) {
            isFromNowbar = launchIntent.getExtras().getBoolean("from_nowbar", false);
        }
        return isFromNowbar;
    }

    private String getCurrentDefinition() {
        // Stays as the auto label when there is no video info or when the current quality's name
        // is not in the available list.
        String currentDefinition = context.getString(R.string.dlna_definition_auto); // 默认为自动

        VideoStreamSelector streamSelector = playerContext.getPlayerCallback().getVideoInfo();
        VideoInfoHolder videoInfoHolder = getVideoInfo();
        List<String> definitionList = videoInfoHolder != null ? QualityListUtil.getAvailableQualities(videoInfoHolder.getPlayerInfo()) : null;
        if (definitionList != null) {
            int currentIndex = indexOfCurrentDefinition(definitionList, streamSelector, true, false);
            if (currentIndex >= 0 && currentIndex < definitionList.size()) {
                currentDefinition = definitionList.get(currentIndex);
            } else {
                LogEx.i("", " definitonList currentIndex error");
            }
        }
        return currentDefinition;
    }

    private void playNewVideo(VideoInfoHolder infoHolder) {
        //当前视频和投屏中为相同视频
        LogEx.i(getTag(), "cdw0108 playNewVideo enter");
        if (DlnaApiBu.api().proj().stat() != DlnaPublic.DlnaProjStat.IDLE
                && infoHolder != null
                && infoHolder.getPlayerInfo().getVideoEncodeId().equals(DlnaApiBu.api().proj().req().mVid)) {
            LogEx.i(getTag(), "cdw0108 playNewVideo on same");
            return;
        }

        // Device choice order: the saved lastClient first, then the device of an active
        // projection; with neither, nothing is projected.
        Client client = null;
        // step1.如果保存了上一设备，使用该设备投屏
        if (lastClient != null) {
            client = lastClient;
            lastClient = null;
            // Set true only for the duration of the synchronous startProjection call, then reset.
            fromLastDevice = true;
            LogEx.i(getTag(), "startprojection  by save last device ");
            startProjection(client);
            fromLastDevice = false;
        }
        // step2.没有保存的设备，使用api获取上次投屏的设备
        else {
            // 如果当前正在投屏，继续在上一设备投屏
            if (DlnaApiBu.api().proj().stat() != DlnaPublic.DlnaProjStat.IDLE) {
                client = DlnaApiBu.api().proj().req().mDev;
                fromLastDevice = true;
                startProjection(client);
                fromLastDevice = false;
                LogEx.i(getTag(), "startprojection  by dlanapi get last dev:");
            }

            // 仍处于空闲状态则隐藏投屏面板
            if (DlnaApiBu.api().proj().stat() == DlnaPublic.DlnaProjStat.IDLE) {
                panelPresenter.hidePanel();
            }
        }
    }

    private void applyDefinitionIndex(int definitionIndex) {
        // An index of -1, which findDefinitionIndex returns for an unknown name, is passed through
        // unchanged.
        if (playerController != null && playerController.getVideoInfo() != null) {
            playerController.getVideoInfo().setCurrentQuality(definitionIndex);
        }
    }

    /**
     * get ups format from definition
     * @param definition
     * @return String
     */
    public String formatForIndex(int definition) {
        // Maps 4 to mp4hd3, 0 to mp4hd2, 1 to mp4hd, 2 to flvhd and 5 to 3gphd; any other value
        // gives mp4hd.
        String mStreamType = "mp4hd";
        if (definition == 4) {
            mStreamType = "mp4hd3";
        } else if (definition == 0) {
            mStreamType = "mp4hd2";
        } else if (definition == 1) {
            mStreamType = "mp4hd";
        } else if (definition == 2) {
            mStreamType = "flvhd";
        } else if (definition == 5) {
            mStreamType = "3gphd";
        }
        return mStreamType;
    }

    public String findMp4CdnUrl(VideoInfoHolder videoInfoHolder, String audioLang, String streamtype) {
        // Returns an empty string when the video has no streams or no mp4 streams.
        String segsUrl = "";
        if (videoInfoHolder.getPlayerInfo().getVideoInfo() == null || videoInfoHolder.getPlayerInfo().getVideoInfo().getStream() == null
                || videoInfoHolder.getPlayerInfo().getVideoInfo().getStream().length == 0) {
            return segsUrl;
        }
        if (audioLang == null) {
            audioLang = "default";
        }
        List<Stream> streamList = new ArrayList<>();
        for (Stream mStream : videoInfoHolder.getPlayerInfo().getVideoInfo().getStream()) {
            // Keeps only streams whose stream_ext type is mp4 (in any letter case) and whose
            // one_seg_flag is non-zero.
            if (mStream.stream_ext == null || !StrUtil.isValidStr(mStream.stream_ext.type) || mStream.stream_ext.one_seg_flag == 0) {
                continue;
            }
            if (mStream.stream_ext.type.toLowerCase().equals("mp4")) {
                streamList.add(mStream);
            }
        }
        if (streamList.size() == 0) {
            return segsUrl;
        }
        // The first mp4 stream is the result when no stream matches both the language and the
        // stream type.
        Stream defaultStream = streamList.get(0);

        for (Stream stream : streamList) {
            if (!StrUtil.isValidStr(stream.audio_lang) || !StrUtil.isValidStr(stream.stream_type)) {
                continue;
            }
            // Only the stream's fields are lowercased, so audioLang and streamtype must already be
            // lowercase to match. A null audioLang has already been turned into "default".
            if (stream.audio_lang.toLowerCase().equals(audioLang) && stream.stream_type.toLowerCase().equals(streamtype)) {
                defaultStream = stream;
                break;
            }
        }
        // Uses the CDN URL of the chosen stream's first segment.
        return defaultStream.segs[0].cdn_url;
    }

    public void release() {
        DlnaApiBu.api().proj().unregisterListenerIf(projListener);
        activity = null;
        // With playerContext cleared, startProjection falls into its null-guard branch and does
        // nothing.
        playerContext = null;
        LogEx.e("DlnaOpreater", "release:");
    }

    // 设置清晰度
    public void setDefinition(int sds) {
        // Has no effect while idle. lastDefinition is set before re-projecting, so a later
        // resolveDefinition call prefers the new name, and the local player is then switched to
        // the same quality.
        if (DlnaApiBu.api().proj().stat() != DlnaPublic.DlnaProjStat.IDLE) {
            lastDefinition = QualityListUtil.getQualityName(sds);
            Client client = DlnaApiBu.api().proj().req().mDev;
            if (client != null) {
                startProjection(client);
            }
            applyDefinitionIndex(sds);
        }
    }

    public void setLaunchIntent(Intent lastLaunchIntent) {
        launchIntent = lastLaunchIntent;
    }

    // 开始投屏
    public void startProjection(Client client) {
        // Requires a device, a player controller with a stream selector, and a player context that
        // has not been released.
        if (client != null && playerController != null && playerController.getVideoInfo() !=null && playerContext != null) {
            VideoInfoHolder videoInfoHolder = getVideoInfo();
            if (videoInfoHolder == null) {
                LogEx.e("DlnaOpreater", "videoInfoHolder is null");
                return;
            }

            // DRM视频弹出提示并隐藏投屏面板
            if (videoInfoHolder != null && videoInfoHolder.getPlayerInfo().isDrmEnabled() && context != null) {
                drmDialog = new AppDlg();
                drmDialog.setCaller(activity);
                drmDialog.prepare();
                drmDialog.dlgView().setTitle(context.getString(R.string.dlna_drm_title))
                        .setMsg(R.string.dlna_drm_content)
                        .btns().reset().setBtn(DlgDef.DlgBtnId.POSITIVE, context.getString(R.string.dlna_ok), null);
                drmDialog.showAsPopup();
                panelPresenter.hidePanel();
            } else if (DlnaApiBu.api().branding().shouldUseMp4(client)) {
                LogEx.i("DlnaOpreater", "get mp4 videourl info");
                // The mp4 branch always passes the stored start position, even when fromLastDevice
                // is set.
                requestVideoUrl(videoInfoHolder.getPlayerInfo().getVideoEncodeId(), videoInfoHolder.getPlayerInfo().getStartPosition(), true, client, callback);
            } else {
                int startPos = 0;
                if (!fromLastDevice) {
                    startPos = videoInfoHolder.getPlayerInfo().getStartPosition();
                    LogEx.i("DlnaOpreater", "startPos" + startPos);
                }
                LogEx.i("", "startProjectionDevice use ups request");
                requestVideoUrl(videoInfoHolder.getPlayerInfo().getVideoEncodeId(), startPos, false, client, callback);
            }
        } else {
            LogEx.e("DlnaOpreater", "client ,mediaPlayerDelegat  ,videoUrlInfo is null");
        }
    }

    // 检查投屏发生变化
    public void checkDlnaModeChange(final VideoInfoHolder videoInfo) {
        // Acts only when the activity was launched with the from_nowbar extra.
        if (!isFromNowbar()) {
            LogEx.d("DlnaOpreater", "checkChangeDlnaModel not from nowbar ,not need to change projection mode");
            return;
        }
        if (videoInfo == null || !StrUtil.isValidStr(videoInfo.getPlayerInfo().getVideoEncodeId())) {
            LogEx.d("DlnaOpreater", "checkChangeDlnaModel invalid params");
        } else {
            if (DlnaApiBu.api().proj().stat() != DlnaPublic.DlnaProjStat.IDLE) {
                String vid = DlnaApiBu.api().proj().req().mVid;
                // 检查影片是否有变化
                if (StrUtil.isValidStr(vid) && vid.equals(videoInfo.getPlayerInfo().getVideoEncodeId())) {
                    //播放画面改成投屏页面
                    panelPresenter.showPanel();
                    // 处于投屏状态下，临时浮现的nowbar强制隐藏
                    if(playerContext != null){
                        if (Nowbar.getInst().haveNowbar(playerContext.getActivity()))
                            Nowbar.getInst().setForceHide(playerContext.getActivity(), true);
                    }
                }

                // 检查清晰度是否有变化
                String newDefinition = DlnaApiBu.api().proj().req().mDefinition;
                int index = findDefinitionIndex(videoInfo.getPlayerInfo(), newDefinition);
                applyDefinitionIndex(index);
            }
        }
    }

    // 处理切换视频
    public void processNewVideo() {
        LogEx.e("", "cdw0108 processNewVideo");
        // In DLNA mode the local player is reset before re-projecting; otherwise only the nowbar
        // launch check runs.
        if (ModeManager.isDlna(playerContext)) {
            LogEx.d("", "cdw0108 playNewViewo");
            playerController.reset();
            playNewVideo(getVideoInfo());
        } else {
            LogEx.e("", "cdw0108 checkChangeDlnaModel");
            checkDlnaModeChange(getVideoInfo());
        }
    }

    // 跳转
    public void seek2(int progress) {
        // Ignored while idle, whereas pause2 and play2 call the API without checking the state.
        if (DlnaApiBu.api().proj().stat() != DlnaPublic.DlnaProjStat.IDLE) {
            DlnaApiBu.api().proj().seek(progress);
        }
    }

    public void pause2() {
        DlnaApiBu.api().proj().pause();
    }

    public void play2() {
        DlnaApiBu.api().proj().play();
    }
}
