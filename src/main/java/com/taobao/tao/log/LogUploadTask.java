/*
 * Queries the server for a pending task on a background thread. On the main thread it then
 * decrypts the answer, queues it as a command and schedules the next query with a status object.
 */
package com.taobao.tao.log;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.query.TaskClient;

/**
 * 日志上传异步任务，负责查询任务并进行相应的结果处理
 *
 */
public class LogUploadTask extends AsyncTask {
	final LogUploadManager uploader;
    Context context;
    public LogUploadTask (LogUploadManager uploader, Context context) {
        this.uploader = uploader;
        this.context = context;
    }
    /**
     * 异步请求查询到的任务
     * @param params 查询任务的参数
     * @return 服务器返回的new tasks Json数据
     */
    @Override
    protected Object doInBackground(Object[] params) {
        // execute must be given String arguments, since the params array is cast to String[]. The
        // first one is passed to queryTask.
        String[] strings = (String[]) params;
        return queryInBackground(strings);
    }
    /**
     * 对服务器端返回的查询请求response进行handle操作
     * @param o 任务的response json返回数据
     */
    @Override
    protected void onPostExecute(Object o) {
        String response = (String) o;
        reportResult(response);
    }
    
    
    protected String queryInBackground(String... params) {
        TaskClient taskClient = TaskClient.getInstance(context, TLogContext.getUserId());
        String newTaskJsonString = taskClient.queryTask(TLogContext.getAppVersion(), TLogContext.getAppKey(), params[0]);
        return newTaskJsonString;
    }
    
    protected void reportResult(String newTaskJsonString) {
    	try{
    		JSONObject obj = new JSONObject();
    		obj.put("appKey", TLogContext.getAppKey());
    		obj.put("user", TLogContext.getUser());
    		obj.put("deviceId", TLogContext.getDeviceId());
    		// When decryption yields null, no command is queued and the next query carries only
    		// appKey, user and deviceId.
    		newTaskJsonString = LogFileUtils.decryptString(newTaskJsonString);
    		if(newTaskJsonString!=null){
    			JSONObject newTaskObj = JSON.parseObject(newTaskJsonString); 
    			String session = newTaskObj.getString("session");
    			// The decrypted JSON is queued as a command under "mtop", and its taskId and
    			// session are copied into the next query.
    			CommandParser.enqueueCommand(newTaskJsonString, null, "mtop");
    			obj.put("taskId", newTaskObj.getString("taskId"));
    			obj.put("session", session);
    		}
    		// An exception from parsing or queuing skips this call, so this task sets up no
    		// further query.
    		uploader.scheduleQuery(context, obj.toString());
    	}catch(Exception e){
    		if(e!=null){
    			e.printStackTrace();
    		}
    	}
    }
}
