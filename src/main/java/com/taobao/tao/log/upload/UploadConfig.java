/*
 * Keeps one shared upload strategy: batch limits, a cooldown window, allowed networks, extras and
 * a mode value. startCooldown opens the window; isCooldownOver, once it has expired, and reset
 * close it by setting idle.
 */
package com.taobao.tao.log.upload;

import android.content.Context;
import android.util.Log;

import com.taobao.tao.log.LogFileUtils;
import com.taobao.tao.log.TLogContext;

import java.util.Map;

public class UploadConfig {
	
	/**
	 * Absolute end time in ms; -1 while idle.
	 */
	private long cooldownEndTime=-1;

	private String[] allowedNetworks;
	/**
	 * Stays -1 until setCooldown gets a positive value, so an earlier startCooldown sets an end
	 * time already in the past.
	 */
	private long cooldownMillis=-1;
	private Map<String,String> extras;
	private int uploadMode=1;
	/**
	 * setOptions multiplies this by 1000, so after that call it is in milliseconds.
	 */
	private int intervalMs=30;
	private int maxLogNum=30;
	/**
	 * setOptions multiplies this by 1024, so after that call it is in chars.
	 */
	private int maxLogSize=200;
	private Map<String,Integer> options;
	private long lastStartTime = -1;
	
	private boolean idle=true;
	private static final String TAG = UploadConfig.class.getSimpleName();
	
	private static UploadConfig INSTANCE = new UploadConfig();
	
	public static UploadConfig getInstance(){
		return INSTANCE;
	}

	private String getNetworkType(Context context) {
		if (context == null) {
			return null;
		}
		return LogFileUtils.getNetworkType(context);
	}

	/**
	 * The strategy's retryTimes, stored by setUploadMode.
	 */
	public int getRetryCount(){
		return uploadMode;
	}

	/**
	 * The strategy is over: idle, or its time has run out.
	 */
	public boolean isDisabled(){
		return idle || System.currentTimeMillis() >= cooldownEndTime;
	}

	/**
	 * Ends the strategy, so new lines go to the log file again.
	 */
	public void clearPendingLog(){
		reset();
	}


	public Map<String,String> getExtras(){
		return extras;
	}

	public void startCooldown(){
		idle=false;
		cooldownEndTime=System.currentTimeMillis()+cooldownMillis;
		lastStartTime = System.currentTimeMillis();
	}
	
	public void setUploadMode(int mode){
		this.uploadMode=mode;
	}

	// cooldown is given in seconds and capped at one hour
	public void setCooldown(long cooldownSec){
		// Values of zero or less leave the previous cooldown; 7200 becomes 3600000 ms.
		if(cooldownSec>0){
			if(cooldownSec<=60*60){
				cooldownMillis=cooldownSec*1000;
			}else{
				cooldownMillis=60*60*1000;
			}
		}
	}

	public void setExtras(Map<String,String> extras){
		this.extras=extras;
	}

	public void setAllowedNetworks(String[] networks){
		this.allowedNetworks = networks;
	}
	
	public boolean isNetworkAvailable(){
		if (!idle) {
			String netWorkStatus = getNetworkType(TLogContext.getContext());
			// With a list, the network type must equal one entry, ignoring case; a null type
			// matches none. Without a list, any network passes while not idle.
			if (allowedNetworks != null && allowedNetworks.length > 0) {

				for (String network : allowedNetworks) {
					if (network.equalsIgnoreCase(netWorkStatus)) {
						return true;
					}
				}
				return false;

			} else {
				if ("WIFI".equals(netWorkStatus)) {

					return true;
				} else {

					return true;
				}

			}
		}
		return false;
	}

	/**
	 * A limit of zero or less turns its test off; meeting any one of the others is enough.
	 */
	public boolean shouldFlush(int currentLogSize,int pendingLogNum,long elapsedTime){
		return (maxLogNum>0 && pendingLogNum>=maxLogNum)||(maxLogSize>0&&currentLogSize>=maxLogSize)||(intervalMs>0&&elapsedTime>=intervalMs);
	}
	
	/**
	 * Limits, extras, mode and cooldownMillis are kept.
	 */
	public void reset(){
		allowedNetworks=null;
		idle=true;
		cooldownEndTime=-1;
		lastStartTime = -1;
	}
	
	/**
	 * Out-of-range values fall back to defaults: interval 10 to 120 s, else 30; logNum 1 to 100,
	 * else 30; logSize 100 to 200 KB, else 200. For example, logSize 150 becomes 153600.
	 */
	public void setOptions(Map<String,Integer> options){
		this.options = options;
		if(options.containsKey("interval")){
			this.intervalMs = options.get("interval");
			if(intervalMs>120||intervalMs<10){
				intervalMs=30;
			}
		}
		intervalMs=intervalMs*1000;
		if(options.containsKey("logNum")){
			this.maxLogNum = options.get("logNum");
            if(maxLogNum >100 || maxLogNum<1){
            	maxLogNum = 30;
            }
		}
		if(options.containsKey("logSize")){
			this.maxLogSize = options.get("logSize");
			if(maxLogSize>200 || maxLogSize<100){
				maxLogSize = 200;
			}
		}
		maxLogSize=maxLogSize*1024;
	}

	/**
	 * Once the cooldown has expired, this sets idle to true, which makes isNetworkAvailable return
	 * false afterwards.
	 */
	public boolean isCooldownOver(){

		if(!idle){
			long currentTime=System.currentTimeMillis();
			Log.i(TAG, "The remain time is : "+(cooldownEndTime-currentTime));
			if(currentTime<cooldownEndTime){
				return false;
			}else{
				idle=true;
			}
		}
		
		return true;

	}

}
