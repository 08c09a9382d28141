/*
 * Holds process-wide logging state in static fields: init stores the context, log directory parts,
 * LogConfig, info provider and user, and the getters read them back. App key, version, device id
 * and user id are fetched from the InfoProvider on first use and cached until the next init.
 * Directory getters build paths under dir/subDir and return null until a log directory is set.
 * clearLogs releases the cache manager before deleting files there.
 */
package com.taobao.tao.log;

import android.content.Context;

import com.taobao.tao.log.cache.LogCacheManager;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

public class TLogContext {
	private static String logDir;
	private static String logSubDir;
    private static TLogFileSaveStrategy saveStrategy = TLogFileSaveStrategy.ONEFILE; //保存文件的方式
    private static LogConfig logConfig;	//日志配置
    private static Context appContext;
   
    private static String appKeyCache;
    private static String appVersionCache;
    private static String deviceIdCache;
    private static String userIdCache;
    
    private static String user;	//用户信息
    public static boolean enabled = true;
    /**
     * Services are registered by id for service commands. Hashtable rejects null keys and values,
     * so registering with a null id or service throws.
     */
    private static Map<String, LogService> loggerMap = new Hashtable<String, LogService>();
    private static long maxLogAge = -1;
    private static boolean initialized = false;
    private static boolean debugEnabled = false;
    private static InfoProvider infoProvider;
    /**
     * 启动 TLog：日志目录为 dir/subDir
     */
    public static void init(Context context, String dir, String subDir, LogConfig config, InfoProvider provider, String userNick){
        appContext = context;
        logDir = dir;
        logSubDir = subDir;
        logConfig = config;
        infoProvider = provider;
        user = userNick;
        // Cached values are cleared so they are fetched again from the new provider.
        appKeyCache = appVersionCache = deviceIdCache = userIdCache = null;
        initialized = true;
    }

    public static void registerLogger(String id, LogService service){
        loggerMap.put(id, service);
    }

    public static long getMaxLogAge(){
    	// Any negative age, including the initial -1, is replaced by the end-of-today value from
    	// LogFileUtils and kept.
    	if(maxLogAge<0){
    		maxLogAge = LogFileUtils.getTodayEndMillis();
    	}
    	return maxLogAge;
    }
    public static Context getContext(){
    	return appContext;
    }
    
    /**
     * 获取当前日志文件保存策略
     * @return
     */
    public static TLogFileSaveStrategy getSaveStrategy(){
        return saveStrategy;
    }
    
    public static LogService getLogger(String id){
        if(id==null){
            return null;
        }else{
            return loggerMap.get(id);
        }
    }
    
    public static LogConfig getLogConfig(){
    	return logConfig;
    }
    

	public static String getLogDir(){
		if(logDir!=null){
			// For example, dir "logs" and subDir "app" give "logs/app" on a system whose separator
			// is "/".
			return logDir+File.separator+logSubDir;
		}else{
			return null;
		}
	}
	
	public static void clearLogs(){
		// The cache manager is released before any files are deleted.
		LogCacheManager.getInstance().release();
		if(logDir!=null){
			File file = new File(logDir+File.separator+logSubDir);
			if(file.exists()&&file.isDirectory()){
				File[] listFiles = file.listFiles();
				for(int i=0;listFiles!=null&&i<listFiles.length;i++){
					// Only direct children are deleted. A subdirectory that still holds files is
					// left in place, since File.delete fails on it.
					listFiles[i].delete();
				}
			}
		}
	}

	
	public static void setMaxLogAge(long time){
	    maxLogAge = time;
	}

	public static boolean isActive(){
		// True after init, or when debugEnabled is set.
		return initialized||debugEnabled;
	}
	public static String getExtDataDir() {
		if(logDir!=null){
			return logDir+File.separator+logSubDir+File.separator+"ext_data";
		}else{
			return null;
		}
	}
	
	public static String getAppKey(){
	    try{
	        if(appKeyCache!=null){
	            return appKeyCache;
	        }else if(infoProvider!=null){
	            appKeyCache = infoProvider.getAppKey(appContext);
	            return appKeyCache;
	        }else{
	            return "";
	        }
	    }catch(Throwable e){
	        // Any Throwable from the provider yields "" here, unlike the other getters.
	        return "";
	    }
	}
	
    public static String getUser(){
        return user;
    }
	
    public static String getAppVersion(){
    	if(appVersionCache!=null){
    		return appVersionCache;
    	}else if(infoProvider!=null){
    		// If the provider returns null, the cache stays empty and the provider is asked again
    		// on the next call.
    		appVersionCache = infoProvider.getAppVersion(appContext);
    		return appVersionCache;
    	}else{
    		return "";
    	}
    }


    public static String getDeviceId(){
    	if(deviceIdCache!=null){
    		return deviceIdCache;
    	}else if(infoProvider!=null){
    		deviceIdCache = infoProvider.getDeviceId(appContext);
    		return deviceIdCache;
    	}else{
    		return "";
    	}
    }
    
    
    public static String getUserId(){
    	if(userIdCache!=null){
    		return userIdCache;
    	}else if(infoProvider!=null){
    		userIdCache = infoProvider.getUserId(appContext);
    		return userIdCache;
    	}else{
    		return "";
    	}
    }
    
    public static String getAssistDataDir(){
    	if(logDir!=null){
    		return logDir+File.separator+logSubDir+File.separator+"assist_data";
    	}else{
    		return null;
    	}

    }

}
