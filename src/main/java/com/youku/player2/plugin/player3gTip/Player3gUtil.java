/*
 * Static helpers for the 3G tip. They cover network checks through ConnectivityManager, carrier
 * free-flow checks that defer to the FreeFlowConfig instance and log when one holds, and megabyte
 * formatting with a data-usage label. They also fetch the current VideoInfoHolder through a
 * synchronous event-bus request.
 */
package com.youku.player2.plugin.player3gTip;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.youku.kubus.Event;
import com.youku.oneplayer.EventRequester;
import com.youku.oneplayer.PlayerContext;
import com.youku.player.util.PlayerLog;
import com.youku.player2.videoinfo.VideoInfoHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class Player3gUtil {
    /**
     * Positive usage becomes the formatted size plus "M 流量". Everything except the trailing space
     * and two characters is enlarged 1.3 times: 75 gives "75M 流量" of length 6, enlarging "75M".
     * Zero or negative usage gives the fixed continue-watching label.
     */
    public static SpannableString buildDataUsageSpan(float dataUsage) {
        SpannableString text_continue;
        if (dataUsage > 0) {
            text_continue = new SpannableString(formatMb(dataUsage) + "M 流量");
            text_continue.setSpan(new RelativeSizeSpan(1.3f), 0, text_continue.length() - 3,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            text_continue = new SpannableString("继续观看");
        }
        return text_continue;
    }

    public static VideoInfoHolder getYoukuVideoInfo(PlayerContext playerContext) {
        // The bus answer is cast directly to VideoInfoHolder.
        return (VideoInfoHolder) EventRequester.sendRequest(playerContext, new Event(
                "kubus://player/request/getyouku_video_info"));
    }

    /**
     * Sizes of 1 or more are truncated to whole numbers, so 75.9 gives "75". Smaller ones keep one
     * decimal rounded half up, so 0.25 gives "0.3".
     */
    public static String formatMb(float sizeRest) {
        String format;
        if (sizeRest >= 1) {
            format = "" + (int) sizeRest;
        } else {
            DecimalFormat df1 = new DecimalFormat("0.0");
            df1.setRoundingMode(RoundingMode.HALF_UP);
            format = df1.format(sizeRest);
        }
        return format;
    }

    public static boolean isChinaUnicomFreeFlow() {
        boolean isFree = false;

        if (FreeFlowConfig.getInstance().isUnicomFreeFlow()) {
            PlayerLog.debugWithTag("Player3gUtil", "chinaUnicomFreeFlow");
            isFree = true;
        }

        return isFree;
    }

    public static boolean isChinaMobileFreeFlow(Context context) {
        boolean isFree = false;

        if (FreeFlowConfig.getInstance().isMobileFreeFlow()) {
            PlayerLog.debugWithTag("Player3gUtil", "chinaMobileFreeFlow");
            isFree = true;
        }

        return isFree;
    }

    /**
     * True when either the Wo or the Changshi flag holds; Player3gStrategy checks this apart from
     * the plain Unicom check.
     */
    public static boolean isUnicomWoOrChangshiFreeFlow() {
        boolean isFree = false;
        if (FreeFlowConfig.getInstance().isUnicomWoFreeFlow() || FreeFlowConfig.getInstance().isChangshiFreeFlow()) {
            PlayerLog.debugWithTag("Player3gUtil", "chinaUnicom Wo or Changshi sd FreeFlow");
            isFree = true;
        }

        return isFree;
    }

    public static boolean isChinaTelecomFreeFlow(Context context) {
        boolean isFree = false;

        if (FreeFlowConfig.getInstance().isTelecomFreeFlow()){
            PlayerLog.debugWithTag("Player3gUtil", "chinaTelecomFreeFlow");
            isFree = true;
        }

        return isFree;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only the active network counts, so Wi-Fi that is connected but not active returns false;
        // no active network also returns false.
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }

	/**
	 * Unlike isWifiConnected, this counts any network in the CONNECTED state, not just the active
	 * one. A missing ConnectivityManager or network list returns false.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivManager == null) {
        	PlayerLog.debugWithTag("NetWorkState", "Unavailabel");
        } else {
            NetworkInfo[] info = connectivManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    	PlayerLog.debugWithTag("NetWorkState", "Availabel");
                        return true;
                    }
                }
            }
        }
        return false;
	}
}
