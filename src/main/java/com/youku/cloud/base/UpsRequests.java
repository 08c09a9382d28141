/*
 * Sends playback information requests. buildRequest fills a ReservedWords with device, client and
 * time fields. requestUps overrides the ccode, copies fields into AntiTheftChainParams and sends
 * the request through a UpsClient. requestPlayInfo builds a URL with UrlBuilder and passes it to
 * HttpClient; a failure there is reported to ErrorReporter and to the callback's onError.
 */
package com.youku.cloud.base;

import android.text.TextUtils;

import com.ut.device.UTDevice;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.antitheftchain.interfaces.AntiTheftChainParams;
import com.youku.cloud.player.YoukuProfile;
import com.youku.cloud.utils.AppContext;
import com.youku.cloud.utils.DeviceInfo;
import com.youku.cloud.utils.Encoder;
import com.youku.cloud.utils.HttpClient;
import com.youku.cloud.utils.http.async.AsyncCallback;
import com.youku.player.util.OrangeConfigProxy;
import com.youku.upsplayer.UpsClient;
import com.youku.upsplayer.UpsCallback;
import com.youku.upsplayer.parser.DefaultParser;
import com.youku.upsplayer.short_.ReservedWords;
import com.youku.upsplayer.short_.UpsListener;

public class UpsRequests {

    /**
     * Builds the request fields. clientTs is Unix time in seconds, so 1234567890123 ms gives
     * "1234567890".
     */
    private static ReservedWords buildRequest(String vid, String password) {
        ReservedWords params = new ReservedWords();
        params.vid = vid;
        params.deviceModel = DeviceInfo.getModel();
        // The fixed prefix is joined to CodeMapper's code, so an unknown CLIENT_ID gives
        // "010101900002".
        params.ccode = "01010190" + CodeMapper.lookupCode(YoukuProfile.CLIENT_ID);
        params.utid = Encoder.encode(UTDevice.getUtdid(AppContext.getContext()));
        // A null or empty password leaves params.password unset; any other value is trimmed of
        // surrounding whitespace.
        if (!TextUtils.isEmpty(password))
            params.password = password.trim();
        params.clientTs = String.valueOf(System.currentTimeMillis() / 1000);
        params.classKeyword = "1";
        params.ifKeyword = "1";
        params.clientId = YoukuProfile.CLIENT_ID;
        params.mediaType="standard";
        params.systemInfo = DeviceInfo.getSystemInfo();
        params.appVer = "" + DeviceInfo.getVersionCode();
        params.mac = Encoder.encode(DeviceInfo.getMacAddress());
        params.osVer=DeviceInfo.getOsVersion();
        params.network = DeviceInfo.getNetworkType();
        return params;
    }

    /**
     * 请求播放信息
     */
    public static void requestPlayInfo(String vid, String videoSeconds, int seg, boolean tvPlay, int playTime, final AsyncCallback callback) {
        try {
            // An exception while building the URL or starting the request goes to the catch, which
            // reports it and calls onError.
            String url = UrlBuilder.buildPlayUrl(vid, videoSeconds, seg, tvPlay, playTime);
            HttpClient.getInstance().request(url, null, callback);
        } catch (Exception e) {
            ErrorReporter.reportError(AppContext.getContext(), 1, playTime, 101);
            callback.onError();
        }
    }

    public static void requestUps(String vid, String password, final UpsCallback callback) {
        UpsClient client = new UpsClient(AppContext.getContext(), new DefaultParser());
        // The same UPS server as the player's requests.
        client.setHost(OrangeConfigProxy.getInstance().getConfig("player_network_ups", "ups_domain", null));
        ReservedWords params = buildRequest(vid, password);
        // This replaces the ccode from buildRequest, so the unknown-client example becomes
        // "010102900002". It must run before the anti-theft params copy ccode below.
        params.ccode = "01010290" + CodeMapper.lookupCode(YoukuProfile.CLIENT_ID);
        AntiTheftChainParams stat = new AntiTheftChainParams();
        stat.setMode(0);
        // These anti-theft fields reuse the request's clientId, ccode, model and timestamp, so
        // they are set after buildRequest and the ccode override.
        stat.setClientId(params.clientId);
        stat.setVersion(params.ccode);
        stat.setDeviceModel(params.deviceModel);
        stat.setTimestamp(params.clientTs);
        stat.setContext(AppContext.getContext());
        stat.setUtdid(UTDevice.getUtdid(AppContext.getContext()));
        stat.setClientType(AntiTheftChainClientType.External);
        client.setAntiTheftParams(stat);
        UpsListener listener = new UpsListener();
        listener.connectTimeout = 10000;  // 连接超时
        listener.readTimeout = 10000;     // 读取超时
        listener.userAgent = AppContext.userAgent;              // user-agent
        client.request(params, null, listener, callback);       // 请求
    }

}
