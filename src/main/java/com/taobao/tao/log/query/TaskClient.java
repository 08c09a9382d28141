/*
 * Fetches and reports log tasks over Mtop through one shared client. queryTask decrypts its sign
 * with LogFileUtils, sends it as a blocking GET, and returns the response's nested data string
 * re-encrypted, or null on failure. postTaskResource decrypts its data the same way and sends an
 * asynchronous POST whose outcome reaches only the caller's listener. Both choose the Mtop
 * instance from instanceId in the same way.
 */
package com.taobao.tao.log.query;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.LogFileUtils;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class TaskClient {
    private static final String TAG = TaskClient.class.getSimpleName();
    private Context context;
    private String instanceId;
    private static TaskClient instance;

    private TaskClient(Context context, String instanceId) {
        this.context = context;
        this.instanceId = instanceId;
    }

    /**
     * Later calls ignore their arguments and return the first client, so the first context and
     * instanceId serve every request.
     */
    public static TaskClient getInstance(Context context, String instanceId) {
        if (instance == null) {
            instance = new TaskClient(context, instanceId);
        }
        return instance;
    }

    /**
     * Blocks until the response arrives. On API success the body is read as {"data":{"data":...}}
     * and that inner string is returned encrypted. A missing object, any failed response including
     * an invalid session, or a thrown exception gives null.
     */
    public String queryTask(String appVersion, String appKey, String sign) {
        String retData = null;
        try {
            GetTaskRequest request = new GetTaskRequest();
            request.setAppVersion(appVersion);
            request.setAppKey(appKey);
            String decode = LogFileUtils.decryptString(sign);
            request.setData(decode);
            MtopBuilder build = null;
            // With no instanceId the default Mtop instance is built with the fixed string
            // "600000"; otherwise instanceId both selects the instance and is passed to build.
            if (TextUtils.isEmpty(instanceId)) {
                Mtop mtop = Mtop.instance(context);
                build = mtop.build(request, "600000");
            } else {
                Mtop mtop = Mtop.instance(context, instanceId);
                build = mtop.build(request, instanceId);
            }
            build.reqMethod(MethodEnum.GET);
            final MtopResponse response = build.syncRequest();

            if (response.isApiSuccess()) {
                byte[] bytes = response.getBytedata();
                // Decoded with the platform default charset.
                String resultStr = new String(bytes);
                JSONObject jsonObject = JSON.parseObject(resultStr);
                if (jsonObject != null) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    if (dataObject != null) {
                        retData = dataObject.getString("data");
                        retData = LogFileUtils.encryptString(retData);
                    }
                }
                return retData;
            } else if (response.isSessionInvalid()) {
            } else if (response.isSystemError() || response.isNetworkError() || response.isExpiredRequest() || response.is41XResult() || response.isApiLockedResult()
                    || response.isMtopSdkError()) {
                Log.d(TAG, "response result = " + "wrong known");
            } else {
                Log.d(TAG, "response unexpect wrong");
            }
        } catch (Exception e) {
        }
        return retData;
    }

    /**
     * Exceptions from decryption or building are not caught here and reach the caller.
     */
    public void postTaskResource(String appVersion, String appKey, String data, MtopCallback.MtopFinishListener listener) {
        PutTaskResRequest request = new PutTaskResRequest();
        request.setAppVersion(appVersion);
        request.setAppKey(appKey);
        String dStr = LogFileUtils.decryptString(data);
        request.setData(dStr);
        MtopBuilder build = null;
        if (TextUtils.isEmpty(instanceId)) {
            Mtop mtop = Mtop.instance(context);
            build = mtop.build(request, "600000");
        } else {
            Mtop mtop = Mtop.instance(context, instanceId);
            build = mtop.build(request, instanceId);
        }

        build.reqMethod(MethodEnum.POST);
        build.addListener(listener).asyncRequest();
    }
}
