/*
 * Swaps the host part of a URL string for another hostname, and returns the input unchanged when
 * either argument is empty or parsing fails.
 */
package com.youku.network.util;

import android.text.TextUtils;

import java.net.URI;

public class UrlUtils {
	/**
	 * 替换url中的host为指定hostname，不会修改原有url
	 */
	public static String replaceHost(String url, String hostname) {
		if(TextUtils.isEmpty(url) || TextUtils.isEmpty(hostname)) {
			return url;
		}
		try { 
			URI uri = URI.create(url);
			String originHost = uri.getHost();
			url = url.replaceFirst(originHost, hostname);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return url;
	}
	
}
