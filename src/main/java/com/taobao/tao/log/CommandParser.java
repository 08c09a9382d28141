/*
 * Receives command JSON strings, queues them onto a single background HandlerThread, and carries
 * out each command type once CommandHandler has parsed and dispatched it. The singleton is created
 * lazily on the first enqueueCommand, which also starts the thread, so no separate start call is
 * needed. Each handler method works on the command's data object and reports back through
 * CommandResponder with a reply command number. The errCode is "0" for success, "2" for bad or
 * failing input and "3" for an upload with nothing to send. The extras map built by CommandHandler
 * is passed through to every reply.
 */
package com.taobao.tao.log;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.session.LogSession;
import com.taobao.tao.log.trace.TraceLogWriter;
import com.taobao.tao.log.upload.LogUploader;
import com.taobao.tao.log.upload.UploadConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 指令解析类，负责解析指令，并根据不同指令调用相应的接口进行处理
 * 
 */
public class CommandParser{
    /**
     * 指令处理线程
     */
    private HandlerThread commandThread;

    /**
     * 指令处理Handler
     */
    private Handler commandHandler;

    /**
     * 单实例对象
     */
    private static CommandParser instance;

    
    private CommandParser() {
        
    }
    
    /**
     * 获取单实例
     * @return 通用接口解析单例
     */
    protected static CommandParser getInstance() {
        // The instance is built and its handler thread started before it is returned, so
        // commandHandler is usable at once.
        if (instance == null) {
            instance = new CommandParser();
            instance.initHandler();
        }
        return instance;
    }
 
    /**
     * 初始化线程句柄
     */
    private void initHandler() {
        commandThread = new HandlerThread("tlog-command-pareser", 19);
        commandThread.start();
        // Binding the handler to the thread's looper makes commands run one at a time, in the
        // order they were enqueued, off the caller's thread.
        commandHandler = new CommandHandler(this, commandThread.getLooper());
    }
    
    /**
     * 把指令加入队列
     * @param command
     * @param userId  指令下发用户
     * @param  serviceId 指令执行服务id
     */
    public static synchronized void enqueueCommand(String command, String userId, String serviceId) {
        // Null or empty command strings are dropped without any reply.
        if (!TextUtils.isEmpty(command)) {
            Message msg = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("result", command);
            bundle.putString("userId", userId);
            bundle.putString("serviceId", serviceId);
            msg.setData(bundle);
            CommandParser commandParser = CommandParser.getInstance();
            // sendMessage only queues the message. The command runs later on the command thread,
            // so this returns before any reply is sent.
            commandParser.commandHandler.sendMessage(msg);
        }
    }

    /**
     * 处理日志一键上传指令
     * 
     * @param cmdObj
     * @param extras
     */
    static void handleUploadCommand(JSONObject cmdObj, Map<String, String> extras) {
        // A null command or a missing data array ends the upload with no reply at all.
        if (cmdObj == null) {
            return;
        }
        JSONArray options = cmdObj.getJSONArray("data");
        if (options == null) {
            return;
        }
        LogUploader files = LogUploader.getInstance(TLogContext.getContext());
        files.setCommandParams(extras);

        // Each option in data adds matching files to the same LogUploader, so several options
        // build one combined upload.
        for (int i = 0; i < options.size(); i++) {
            JSONObject option = options.getJSONObject(i);
            String fileName = option.getString("fileName");
            // numberOfDay reads 0 when absent, and network defaults to false when the key is
            // missing.
            int numberOfDay = option.getIntValue("numberOfDay");
            boolean isNetworkRequired = false;
            if (option.containsKey("network")) {
                isNetworkRequired = option.getBoolean("network").booleanValue();
            }
            String filePath = null;
            // 路径可能为空
            if (option.containsKey("filePath")) {
                filePath = option.getString("filePath");
            }

            String day = option.getString("day");
            String[] days = null;
            if (!TextUtils.isEmpty(day)) {
                // day holds comma separated values. For example "a,b" yields two entries, passed
                // as the days filter to each listing below.
                days = day.split(",");
            }
            // An option is accepted when it names a file and asks for at least one day, either by
            // a numberOfDay of 1 or more or by a non-empty day list. The reply with command 2
            // reports errCode 0 or 2, and the listing below runs in both cases.
            if (!TextUtils.isEmpty(fileName) && (numberOfDay >= 1 || !TextUtils.isEmpty(day))) {
                CommandResponder.sendResponse(2,
                        "", "0", extras, true, null);
            } else {
                // 参数错误
                CommandResponder.sendResponse(2,
                        "the params are wrong!", "2",
                        extras, false, null);
            }

            List<String> list = LogFileUtils.listLogFiles(fileName, numberOfDay, days);
            if (list != null && list.size() > 0) {
                files.addFilesToUpload(list);
            }
            list = LogFileUtils.listExternalLogFiles(fileName, numberOfDay, days);
            if (list != null && list.size() > 0) {
                files.addFilesToUpload(list);
            }
            // Files in the assist data directory are matched by day only, and the trace writer is
            // flushed before they are added.
            list = LogFileUtils.listLogFilesByDate(TLogContext.getAssistDataDir(), days);
            if (list != null && list.size() > 0) {
                TraceLogWriter.getInstance().flush();
                files.addFilesToUpload(list);
            }
            if (!TextUtils.isEmpty(filePath)) {
                files.setFilePath(filePath);
            }
            files.setNetworkRequired(isNetworkRequired);
        }

        Logger.logParts("TLog.TLogCommandPareser", "There is ", Integer.toString(files.getFileCount()), " files match condition to upload!");
        // The total across all options decides the outcome. Zero files gives a command 2 reply
        // with errCode 3; otherwise a 65534 reply with the count is sent before the upload starts.
        if(files.getFileCount()==0) {
            CommandResponder.sendResponse(2,
                "there are not files matching the condition", "3",
                extras, false, null);
            Logger.log("TLog.TLogCommandPareser", "There is not log files to upload");
        }else {
            JSONObject obj = new JSONObject();
            obj.put("content", "There are " + files.getFileCount()+" files to upload!" );
            CommandResponder.sendResponse(65534, "",
                    "0", extras, true, obj);
            files.startUpload();
            
            MonitorReporter.recordCountOne("tlog_monitor_module", "tlog_command_execute", "commandID : 1");
        }
    }

    /**
     * 处理多指令执行任务
     * 
     * @param commandObj
     * @param extras
     */
    final void handleCommandOrder(JSONObject commandObj, Map<String, String> extras) {
        if (commandObj != null) {
            try {
                // A missing data object makes info null and throws on the next line, which leads
                // to the failure reply at the end.
                JSONObject info = commandObj.getJSONObject("data");
                String serialNumberStr = info.getString("orderBy");
                JSONArray commandArray = info.getJSONArray("commands");
                String[] serialnumberArray = null;
                if (!TextUtils.isEmpty(serialNumberStr)) {
                    serialnumberArray = serialNumberStr.split(",");
                }
                // 按照orderBy给出的顺序执行
                if (commandArray != null && commandArray.size() > 0 && serialnumberArray != null && serialnumberArray.length > 0
                        && commandArray.size() == serialnumberArray.length) {
                    // With orderBy present and exactly one entry per command, commands are
                    // enqueued in orderBy order. For example, orderBy "3,1,2" over commands with
                    // serialNumber 1, 2 and 3 queues 3, then 1, then 2.
                    for (int i = 0; i < serialnumberArray.length; i++) {
                        String order = serialnumberArray[i];
                        for (int j = 0; j < commandArray.size(); j++) {
                            JSONObject command = commandArray.getJSONObject(j);
                            // The first command whose serialNumber matches wins, and an orderBy
                            // entry with no match queues nothing.
                            if (order.equals(command.getString("serialNumber"))) {
                                // Each sub-command goes back through enqueueCommand with a null
                                // user, so CommandHandler parses, acknowledges and dispatches it
                                // after the current message finishes.
                                enqueueCommand(command.toString(), null, extras.get("serviceId"));
                                break;
                            }
                        }
                    }
                } else if (serialnumberArray == null || serialnumberArray.length == 0) {
                    // 没有优先级，直接全部执行
                    for (int i = 0; commandArray != null && i < commandArray.size(); i++) {
                        // Without orderBy, every command is queued in array order under "mtop".
                        // When orderBy is present but its count differs from the command count,
                        // neither loop queues anything.
                        enqueueCommand(commandArray.get(i).toString(), null, "mtop");
                    }
                }
                // The success reply is sent once the sub-commands are queued, before any of them
                // has run.
                JSONObject mapObj = new JSONObject();
                mapObj.put("content", "命令解释执行成功");
                CommandResponder.sendResponse(65534, "",
                        "0", extras, true, mapObj);
                
                MonitorReporter.recordCountOne("tlog_monitor_module", "tlog_command_execute", "commandID : 65533");
                return;
            } catch (Exception e) {
            	if(e!=null){
            		e.printStackTrace();
            	}
            }
        }
        // Reached for a null command or any exception above, replying 65534 with errCode 2.
        CommandResponder.sendResponse(65534, "",
                "2", extras, false, null);
    }

    /**
     * 处理停止tlog上传指令
     * 
     * @param para
     * @param extras
     */
    final void handleStopCommand(JSONObject para, Map<String, String> extras) {
    	try{
    		// Stopping clears the upload task status and sends no reply; any exception is ignored.
    		LogUploadManager.getInstance().clearTaskStatus();
        } catch (Exception e) {
			
		}
    }
    
    /**
     * 处理空指令
     * 
     * @param para
     * @param extras
     */
    final void handleNoopCommand(JSONObject para, Map<String, String> extras) {

    }

    /**
     * 处理追踪指令，用户追踪接口调用过程
     * 
     * @param commandObj
     * @param extras
     */
    final void handleTraceCommand(JSONObject commandObj, Map<String, String> extras) {
        if (commandObj != null) {
            try {
                JSONObject info = commandObj.getJSONObject("data");
                String prefix = info.getString("prefix");
                // timestamp is unboxed into a long, so a missing value throws and produces the
                // errCode 2 reply below.
                long validTime = info.getLong("timestamp");
                String traceModules = info.getString("traceModules");
                // The session is set up from prefix and the timestamp, then reply 10 confirms it.
                LogSession.getInstance().init(prefix, validTime);
                CommandResponder.sendResponse(10, "", "0",
                        extras, true, null);
                
                MonitorReporter.recordCountOne("tlog_monitor_module", "tlog_command_execute", "commandID : 9");
                return;
            } catch (Exception e) {
            }
        }
        CommandResponder.sendResponse(10, "", "2",
                extras, false, null);
    }

    /**
     * 处理一键上传策略指令
     * 
     * @param commandObj
     * @param extras
     */
    final void handleStrategyCommand(JSONObject commandObj, Map<String, String> extras) {
        if (commandObj != null) {
            try {
                JSONObject strategyObj = commandObj.getJSONObject("data");
                UploadConfig config = UploadConfig.getInstance();

                // Extras are stored on the config before the model check, so they are set even
                // when the strategy is reset.
                config.setExtras(extras);
                
                // 策略失效
                String model = strategyObj.getString("model");
                // Any model other than "realtime", including a missing one, resets the config and
                // returns without sending a reply.
                if (model == null || !model.equals("realtime")) {
                    config.reset();
                    return;
                }
                // 策略数据
                JSONObject data = strategyObj.getJSONObject("strategy");
                if (data != null && data.size() > 0) {
                    Map<String, Integer> options = new HashMap<String, Integer>(data.size());
                    // Each missing limit is stored as -1. For example, a strategy without logSize
                    // puts -1 under logSize.
                    options.put("interval", data.getInteger("interval") != null ? data.getInteger("interval") : -1);
                    options.put("logNum", data.getInteger("logNum") != null ? data.getInteger("logNum") : -1);
                    options.put("logSize", data.getInteger("logSize") != null ? data.getInteger("logSize") : -1);
                    JSONArray array = data.getJSONArray("network");
                    String[] networks = null;
                    if (array != null) {
                        networks = new String[array.size()];
                        for (int j = 0; j < array.size(); j++) {
                            networks[j] = array.getString(j);
                        }
                    }

                    // retryTimes is unboxed into an int, so a missing value throws and sends the
                    // errCode 2 reply.
                    int mode = data.getInteger("retryTimes");

                    config.setCooldown(data.getLong("duration"));
                    config.setAllowedNetworks(networks);
                    config.setOptions(options);
                    config.setUploadMode(mode);
                    // 启动CD
                    config.startCooldown();
                }
                // A missing or empty strategy object skips configuration but still gets the
                // success reply.
                CommandResponder.sendResponse(12, "", "0",
                        extras, true, null);
                MonitorReporter.recordCountOne("tlog_monitor_module", "tlog_command_execute", "commandID : 11");
                return;
            } catch (Exception e) {
            }
        }
        CommandResponder.sendResponse(12, "", "2",
                extras, false, null);
    }

    /**
     * 处理开关时间指令
     */
    final void handleSwitchCommand(JSONObject command, Map<String, String> extras) {
        Logger.log("TestCostTime","StartRecording Command is : "+command.toString());
        JSONObject obj = command.getJSONObject("data");
        if (obj != null) {
        	// The switch state is written to the default SharedPreferences as well as to
        	// LogConfig, and each branch commits its puts with apply.
        	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(TLogContext.getContext());
        	SharedPreferences.Editor edit = sp.edit();
        	
            // Missing tlog_destroy and tlog_switch read as false, so an empty data object turns
            // logging off.
            boolean isDestroyed = obj.getBooleanValue("tlog_destroy");
            
            boolean isTlogOpen =  obj.getBooleanValue("tlog_switch");
            String level = obj.getString("tlog_level");
            
            String module = obj.getString("tlog_module");
            Integer endTime = obj.getInteger("tlog_endtime");
            
            LogConfig config = TLogContext.getLogConfig();
            // Without a LogConfig, nothing is changed, persisted or replied to.
            if (config != null) {
                // 销毁tlog入口
                if (isDestroyed) {
                    // Destroying deletes the log files, marks the config destroyed, turns the
                    // switch off, and persists only the switch before replying.
                    TLogContext.clearLogs();
                    config.setDestroyed(true);
                    config.setSwitch(false);
                    edit.putBoolean("tlog_switch", false);
                    edit.apply();
                    
                    CommandResponder.sendResponse(4, "", "0",
                            extras, true, null);
                } else { // 设置开关
                    config.setDestroyed(false);
                    config.setSwitch(isTlogOpen);
                    edit.putBoolean("tlog_switch", isTlogOpen);
                    
                    // 设置日志等级
                    if (!TextUtils.isEmpty(level)) {
                        config.setLevel(level);
                        edit.putString("tlog_level", level);
                    } else {
                    	// A missing level leaves the config's level unchanged but stores "ERROR"
                    	// in preferences.
                    	edit.putString("tlog_level", "ERROR");
                    }

                    // 设置模块日志等级
                    if (!TextUtils.isEmpty(module)) {
                        config.setModuleLevels(LogFileUtils.parseLevelConfig(module));
                        edit.putString("tlog_module", module);
                    }else{
                    	edit.putString("tlog_module", "");
                    }
                    // 设置生效时间
                    if (endTime != null) {
                        // tlog_endtime is in seconds and is clamped to at most one day ahead. For
                        // example, 3600 gives now plus 3,600,000 ms and is kept. 200000 gives
                        // 200,000,000 ms and is cut to 86,400,000. A value of 0 or less sets the
                        // end time to now.
                        long endTimeStamp = System.currentTimeMillis()+ endTime.intValue() * 1000L;
                        long maxEndTime = System.currentTimeMillis()+86400000L;
                        if(endTimeStamp>System.currentTimeMillis()&&endTimeStamp < maxEndTime){
                        	config.setEndTime(endTimeStamp);
                        	edit.putLong("tlog_endtime", endTimeStamp);
                        } else if (endTimeStamp >= maxEndTime){
                            //如果时间超过一天，则等于一天
                        	config.setEndTime(maxEndTime);
                        	edit.putLong("tlog_endtime", maxEndTime);
                        } else {
                        	config.setEndTime(System.currentTimeMillis());
                        	edit.putLong("tlog_endtime", System.currentTimeMillis());
                        }
                    } else {
                    	// Without tlog_endtime the switch stays in effect for one day from now.
                    	long endTimeStamp = System.currentTimeMillis()+86400000L;
                        config.setEndTime(endTimeStamp);
                        edit.putLong("tlog_endtime", endTimeStamp);
                    }
                    edit.putString("tlog_version", LogFileUtils.getAppVersionName(TLogContext.getContext()));
                    edit.apply();
                    JSONObject renderObj = new JSONObject();
                    renderObj.put("tlog_module", config.getLevel(null));
                    // The reply echoes the received data object back with command 4.
                    CommandResponder.sendResponse(4, "", "0",
                            extras, true, obj);
                    
                    MonitorReporter.recordCountOne("tlog_monitor_module", "tlog_command_execute", "commandID : 3");
                }
            }
        } else {
            CommandResponder.sendResponse(4,
                    "the param is null!", "2", extras, false, null);
        }
    }


    /**
     * 处理service调用
     */
    final void handleServiceCommand(JSONObject commandObj,
            Map<String, String> extras) {
        boolean result = false;
        if (commandObj != null) {
            try {
                JSONObject data = commandObj.getJSONObject("data");
                String serviceName = data.getString("serviceName");
                // commandID is unboxed, so a missing value throws and leads to a failure reply.
                int commandID = data.getInteger("commandID");
                // The service is looked up by serviceName among those registered with TLogContext.
                // An unknown or null name leaves result false.
                LogService service = TLogContext.getLogger(serviceName);
                if (service != null) {
                    result = service.execute(serviceName, commandID,data,extras);
                }
            } catch (Exception e) {

            }
        }

        // The service's boolean result selects reply 65527 with errCode 0 or 2.
        if (result) {
            CommandResponder.sendResponse(65527, "", "0",
                    extras, true, null);
        } else {
            CommandResponder.sendResponse(65527, "", "2",
                    extras, false, null);
        }
        MonitorReporter.recordCountOne("tlog_monitor_module", "tlog_command_execute", "commandID : 65526");
    }
}
