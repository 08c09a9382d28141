/*
 * Provides shared helpers for the statistics reporters. They parse numbers with an alarm on
 * failure, map quality codes to labels, derive a decoding-type code from whether the stream needs
 * a DRM key, check for auto quality, and flatten maps into log text wrapped in banner lines.
 */
package com.youku.playerservice.statistics;

import android.text.TextUtils;

import com.youku.player.util.PlayerLog;
import com.youku.playerservice.VideoPlayInfo;
import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.playerservice.statistics.forward.PlayStatisticsCommitter;

import java.util.Map;

public class StatisticsUtils {

	/**
	 * Returns 0 for null or non-numeric input and commits an alarm that carries the offending
	 * value.
	 */
	public static double parseDoubleSafe(String value) {
		double returnValue = 0;
		try {
			returnValue = Double.valueOf(value);
		} catch (Exception e) {
			PlayStatisticsCommitter.commitAlarm("vpm", "commitPlayErrInfoStatistics", 
					"02", value);
		}
		return returnValue;
	}

	/**
	 * Codes 0, 1, 2, 4 and 5 have fixed labels. 99 derives its name from the second argument and
	 * can yield null. Any other code, such as 3, yields "-1".
	 */
	public static String getDefinitionName(int definition, String fomart) {
		String designation = "-1";
		switch (definition) {
		case 0: {
			designation = "超清";
			break;
		}
		case 1: {
			designation = "高清";
			break;
		}
		case 2: {
			designation = "标清";
			break;
		}
		case 4: {
			designation = "1080P";
			break;
		}
		case 5: {
			designation = "省流";
			break;
		}
		case 99: {
			designation = extractAfterMarker(fomart);
			break;
		}
		default: {
			break;
		}
		}
		return designation;
	}

	/**
	 * Returns the text between the first and second occurrence of the marker, so "xhd3v2y" gives
	 * "y". The result is null for empty input or when the marker is absent. Because split drops
	 * trailing empty strings, input that ends with the marker also gives null.
	 */
	private static String extractAfterMarker(String url) {
		String after = null;
		if (!TextUtils.isEmpty(url)) {
			String marker = "hd3v2";
			String[] s = url.split(marker);
			if (s != null && s.length > 1) {
				after = s[1];
			}
		}
		return after;
	}

	public static String getDecodingType(VideoStreamSelector selector) {
		// A null selector, or one not needing a DRM key, counts as software decoding. The ordinal
		// is returned as text.
		return new StringBuilder().append(
				((selector != null) && selector.getNeedsDrmKey()) ? DecodingType.HARDWARE.ordinal() : DecodingType.SOFTWARE.ordinal())
				.append("").toString();
	}

	public static <T> String mapToString(Map<String, T> map) {
		StringBuffer sb = new StringBuffer();
		// Entries with null keys are skipped, and the order follows the map's own iteration.
		for (Map.Entry<String, T> entry : map.entrySet()) {
			if (entry.getKey() != null) {
				sb.append(entry.getKey());
				sb.append("=");
				sb.append(entry.getValue());
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	public static boolean isAutoQuality(VideoPlayInfo videoRequest) {
		// Only a default quality of 3 counts as auto. ImpairmentReporter uses this for its isAuto
		// flag.
		return videoRequest.getDefaultQuality() == 3;
	}

	public static boolean logStatisticsSection(String tag, String type, Map<String, String> commonDimens,
			Map<String, Double> customerdata) {
		// Any null argument skips logging and returns false. Otherwise the section is logged and
		// the method returns true.
		if (tag == null || commonDimens == null || customerdata == null) {
			return false;
		}
		PlayerLog.debugWithTag(tag, new StringBuffer().append(" \n")
						.append("#################################开始 " + type + " #####################################")
						.append("\n").append(mapToString(commonDimens))
						.append(mapToString(customerdata))
						.append("##################################结束 "+ type + " ####################################")
						.append(" \n").toString());
		return true;
	}
}
