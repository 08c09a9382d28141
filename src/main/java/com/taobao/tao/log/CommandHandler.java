/*
 * Runs on the command thread's looper and turns each queued message into one command. It reads the
 * JSON text, user id and service id from the message's Bundle, parses the JSON and builds a shared
 * extras map. It then acknowledges receipt, records a monitor count and dispatches on the numeric
 * command to a CommandParser method. Every handler gets the same extras map, which
 * CommandResponder later reads to fill session, serial number and task id in each reply. Any
 * exception during parsing or dispatch is caught and printed, so one bad command does not stop the
 * looper from taking the next message.
 */
package com.taobao.tao.log;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 指令处理Handler
 */
class CommandHandler extends Handler{
	final CommandParser commandParser;
	
	CommandHandler(CommandParser commandParser ,Looper looper){
		super(looper);
		this.commandParser = commandParser;
	}
	
	@Override
	public void handleMessage(Message msg){
		try{
			Bundle bundle = msg.getData();
			String commandJSONStr = bundle.getString("result", null);
			String userId = bundle.getString("userId", null);
			// A missing serviceId falls back to "mtop", while userId stays null when absent.
			String serviceId = bundle.getString("serviceId", "mtop");
			if(commandJSONStr!=null){
				JSONObject commandJSONObj = JSON.parseObject(commandJSONStr);
				
		        if (commandJSONObj != null) {
		            int serialNumber = commandJSONObj.getIntValue("serialNumber");
		            int taskId = commandJSONObj.getIntValue("taskId");
		            // The two fields above read 0 when missing, but command is unboxed from an
		            // Integer, so a payload without it throws and lands in the catch below before
		            // any acknowledgement is sent.
		            int commandID = commandJSONObj.getInteger("command");
		            String session = commandJSONObj.getString("session");
		            //用于传递公共参数的通用Map，防止参数过多时需要增加参数的情况
		            Map<String, String> extras = new HashMap<String, String>();
		            extras.put("serialNumber", serialNumber + "");
		            extras.put("taskId", taskId + "");
		            extras.put("userId", userId);
		            extras.put("serviceId", serviceId);
		            extras.put("session", session);
		            

		            // 返回接收指令
		            CommandResponder.sendResponse(65525, "", "0", extras, true,null);
		            
		            // By this point a receipt reply with command 65525 has gone out. That reply
		            // and this count are made for every parsed command, including numbers the
		            // switch ignores.
		            MonitorReporter.recordCountOne("tlog_monitor_module", "tlog_command_receiver", "commandID : " + commandID);
		            switch (commandID) {

		                case 1:
		                    CommandParser.handleUploadCommand(commandJSONObj, extras);
		                    break;

		                case 65533:
		                    commandParser.handleCommandOrder(commandJSONObj, extras);
		                    break;

		                case 3:
		                    // Command 3 is first broadcast with its full JSON to other processes
		                    // listening for this action, then applied in this process.
		                    Intent intent = new Intent("tlog_multi_process_message");
		                    Bundle data = new Bundle();
		        			data.putInt("command", 3);
		        			data.putString("data", commandJSONObj.toJSONString());
		        			intent.putExtras(data);
		        			TLogContext.getContext().sendBroadcast(intent);
		                    commandParser.handleSwitchCommand(commandJSONObj, extras);
		                    break;

		                case 9:
		                    commandParser.handleTraceCommand(commandJSONObj, extras);
		                    break;

		                case 65526:
		                    commandParser.handleServiceCommand(commandJSONObj, extras);
		                    break;

		                case 11:
		                    commandParser.handleStrategyCommand(commandJSONObj, extras);
		                    break;

		                case 65530:
		                    commandParser.handleStopCommand(commandJSONObj, extras);
		                    break;
		                case 13:
		                    commandParser.handleNoopCommand(commandJSONObj, extras);
		                    break;
		                default:

		                    break;
		            }
		        }
			}
		}catch(Exception e){
			if(e!=null){
				e.printStackTrace();
			}
		}
	}

}
