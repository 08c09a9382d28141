// Stand-in for the anti-theft-chain library's request parameters, which no registry serves: a
// plain holder of the values the callers set.
package com.youku.antitheftchain.interfaces;

import android.content.Context;

public class AntiTheftChainParams {
    private int mode;
    private String clientId;
    private String version;
    private String deviceModel;
    private String timestamp;
    private Context context;
    private String utdid;
    private AntiTheftChainClientType clientType;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setUtdid(String utdid) {
        this.utdid = utdid;
    }

    public void setClientType(AntiTheftChainClientType clientType) {
        this.clientType = clientType;
    }
}
