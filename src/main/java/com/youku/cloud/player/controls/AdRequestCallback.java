package com.youku.cloud.player.controls;

import com.alibaba.fastjson.JSON;
import com.youku.cloud.base.AdStats;
import com.youku.cloud.module.AdResponse;
import com.youku.cloud.utils.AppContext;
import com.youku.cloud.utils.http.async.AsyncCallback;

import java.util.List;
import java.util.Map;

/**
 * Handles the pause-ad HTTP request for one AdPausePlugin and sends stats events at start,
 * success, failure and finish. The body is parsed with fastjson into an AdResponse and passed to
 * the plugin.
 */
class AdRequestCallback extends AsyncCallback {

  final AdPausePlugin plugin;

  AdRequestCallback(AdPausePlugin plugin) {
    this.plugin = plugin;
  }

  @Override
  public void onStart() {
    AdStats.reportEvent(AppContext.getContext(), 1, 10, 100);
  }

  @Override
  public void onSuccess(int statusCode, Map<String, List<String>> headers, String content) {
    AdResponse result = null;
    try {
      result = JSON.parseObject(content, AdResponse.class);
    } catch (Exception e) {
      // ignored
    }
    if (result != null) {
      plugin.handleResponse(result);
      AdStats.reportEvent(AppContext.getContext(), 2, 10, 200);
    } else {
      onFailure(-1, null, "json反序列化失败",
          new Throwable("json反序列化失败"));
    }
  }

  @Override
  public void onFailure(int statusCode, Map<String, List<String>> headers, String content, Throwable error) {
    if (statusCode == -1) { // 数据解析失败
      AdStats.reportEvent(AppContext.getContext(), 2, 10, 202);
    } else if (400 <= statusCode && statusCode < 500) { // 客户端错误
      AdStats.reportEvent(AppContext.getContext(), 2, 10, 205);
    } else {
      AdStats.reportEvent(AppContext.getContext(), 2, 10, 201);
    }
  }

  @Override
  public void onFinish() {
    AdStats.reportEvent(AppContext.getContext(), 2, 10, 204);
  }

}
