/*
 * Caches parsed plugin config maps by URI string, so each config document is parsed again only
 * after it drops out of the five most recently used.
 */
package com.youku.oneplayer.layer;

import android.content.Context;
import android.net.Uri;
import android.util.LruCache;

import java.util.HashMap;

public class ConfigCache {
	private static LruCache<String, HashMap<String, PluginConfig>> CACHE = new LruCache<String, HashMap<String, PluginConfig>>(5);
	ConfigXmlParser parser;
	Context context;
	
	public ConfigCache(Context context){
		parser = new ConfigXmlParser();
		this.context = context;
	}
	public HashMap<String, PluginConfig> loadConfigs(Uri uri){
		String key = uri.toString();
		HashMap<String, PluginConfig> value = CACHE.get(key);
		if(value==null){
			parser = new ConfigXmlParser();
			parser.load(context, uri);
			value = parser.getConfigs();
			// A failed load still caches an empty map, so later calls return it without retrying;
			// every caller gets the same map instance.
			CACHE.put(key, value);
		}
		return value;
	}
}
