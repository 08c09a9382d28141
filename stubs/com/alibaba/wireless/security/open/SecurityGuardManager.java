// Stand-in for the security SDK's SecurityGuardManager (a native library no registry serves).
// Only what EncryptionKeys calls. It holds no keys: staticSafeEncrypt returns the data Base64-encoded.
package com.alibaba.wireless.security.open;

import android.content.Context;
import android.util.Base64;

public class SecurityGuardManager {
    private static final SecurityGuardManager INSTANCE = new SecurityGuardManager();

    public static SecurityGuardManager getInstance(Context context) {
        return INSTANCE;
    }

    public StaticDataEncryptComp getStaticDataEncryptComp() {
        return new StaticDataEncryptComp();
    }

    public static class StaticDataEncryptComp {
        public String staticSafeEncrypt(int mode, String keyIndex, String data, String authCode) {
            return Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
        }
    }
}
