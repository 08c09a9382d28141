/*
 * Sends two kinds of telemetry: an analytics init event through the UT tracker, and play
 * statistics as an HTTP request. Both methods are static, keep no state, and build a fresh
 * parameter map on each call.
 */
package com.youku.cloud.base;

import com.ut.device.UTDevice;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.youku.cloud.player.YoukuProfile;
import com.youku.cloud.utils.AppContext;
import com.youku.cloud.utils.DeviceInfo;
import com.youku.cloud.utils.HttpClient;
import com.youku.cloud.utils.Logger;
import com.youku.cloud.utils.http.HttpParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StatsReporter {
    
	/**
	 * Collects a timestamp and device identifiers into one property map and sends it as a single
	 * custom hit. The same Date is formatted again for the log line, so the log shows the exact
	 * time that was sent.
	 */
	public static void sendUtInit() {
		Map<String, String> properties = new HashMap<String, String>();
        
		// The time part has no separators, so 14:05:09 comes out as 140509.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HHmmss");
		Date curDate = new Date();
		properties.put("time", formatter.format(curDate));
		properties.put("pid", YoukuProfile.pid);
		properties.put("rguid", UTDevice.getUtdid(AppContext.getContext()));
		properties.put("ouid", DeviceInfo.getOuid());
		properties.put("guid", DeviceInfo.getGuid());
		properties.put("imei", DeviceInfo.getImei());
		properties.put("mac", DeviceInfo.getMacAddress());
		properties.put("deviceid", DeviceInfo.getDeviceId());
		properties.put("ver", DeviceInfo.getVersion());
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(
                "SampleApplication",
                19999,
                "", "", "", properties);
        UTAnalytics.getInstance().getTrackerByAppkey("YOUR_UT_APP_KEY").send(builder.build());
        Logger.d("sdk_ut", "UT init:" + formatter.format(curDate));
	}
    
	/**
	 * Sends the play counters as request parameters to the stats host. totalTime goes out under
	 * the key pt, and the null callback means the response is not handled.
	 */
	public static void sendPlayStats(String vvid, String vid, long clb, int cf, int cpt, int full, String lang, int pc, int totalTime) {
		HttpParams parms = new HttpParams();
		parms.put("type", "android");
		parms.put("vvid", vvid);
		parms.put("vid", vid);
		parms.put("cf", cf);
		parms.put("cpt", cpt);
		parms.put("full", full);
		parms.put("lang", lang);
		parms.put("pc", pc);
		parms.put("clb", clb);
		parms.put("pt", totalTime);
		parms.put("clientid", YoukuProfile.CLIENT_ID);
		HttpClient httpClient = HttpClient.getInstance();
		// The host comes from the system property youku.stats.host when it is set, otherwise from
		// the default, and the fixed path is appended after it.
		httpClient.request(System.getProperty("youku.stats.host", "https://stats.example") + "/yt/clb.beats.gif", parms, null);
	}
}
