/*
 * Turns a JSON string into a VideoAdvInfo with fastjson, then fills in each VAL entry. Every entry
 * gets the response's P as its POSITION and its 1-based place in the list as INDEX, and its RS is
 * replaced by LU when LU is non-empty. Null or empty input, and malformed JSON, both yield null.
 */
package com.youku.playerservice.ad;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class VideoAdvInfoParser {

	public static VideoAdvInfo parseVideoAdvInfo(String data) {

		if (TextUtils.isEmpty(data)) {
			return null;
		}

		VideoAdvInfo advInfo = null;
		try {
			advInfo = JSONObject.parseObject(data, VideoAdvInfo.class);
			if (advInfo != null && advInfo.VAL != null) {
				for (int i = 0; i < advInfo.VAL.size(); i++) {
					AdvInfo val = advInfo.VAL.get(i);
					// Entries share the response's slot value. For example, with P "x" and three
					// entries, the third gets POSITION "x" and INDEX 3.
					val.POSITION = advInfo.P;
					val.INDEX = i + 1;
					// 优先使用LU
					setRsFromLu(val);
				}
			}
		} catch (JSONException e) {
			// Only JSONException is caught here. It is logged, and the caller receives null.
			e.printStackTrace();
			advInfo = null;
		}

		return advInfo;
	}

	/**
	 * Leaves RS untouched when LU is null or empty.
	 */
	public static void setRsFromLu(AdvInfo advInfo) {
		if (!TextUtils.isEmpty(advInfo.LU)) {
			advInfo.RS = advInfo.LU;
		}
	}

}
