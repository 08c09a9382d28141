/*
 * Refreshes the static whitelist on every config update, reading a comma-separated value, falling
 * back to the joined defaults, and splitting it into AccsConfig.whitelist.
 */
package com.youku.httpcommunication;

import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

class AccsWhitelistListener implements OrangeConfigListenerV1 {
    final NetworkHelper$1 outer;

    AccsWhitelistListener(NetworkHelper$1 networkHelper$1) {
        outer = networkHelper$1;
    }

    @Override
    public void onConfigUpdate(String groupName, boolean fromCache) {
        AccsConfig.whitelist = OrangeConfig.getInstance().getConfig("arch_common_config", "accs_whitelist", TextUtils.join(",", AccsConfig.defaultWhitelist)).split(",");
    }
}
