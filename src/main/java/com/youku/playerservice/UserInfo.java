package com.youku.playerservice;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The user of a play, as the statistics read it: extras "isVip" / "isLogin" ("1" or "0") and, for
 * a signed-in user, the account values "userId" and "isVip". Taken from the PlayRequest: its
 * userId (else uid) and its extras' "isVip".
 */
public class UserInfo {
    private final Map<String, String> extras = new HashMap<>();
    private Account account;

    UserInfo(PlayRequest request) {
        String userId = !TextUtils.isEmpty(request.userId) ? request.userId : request.uid;
        String vip = request.getExtras().getString("isVip", "0");
        extras.put("isVip", vip);
        extras.put("isLogin", TextUtils.isEmpty(userId) ? "0" : "1");
        if (!TextUtils.isEmpty(userId)) {
            account = new Account();
            account.values.put("userId", userId);
            account.values.put("isVip", vip);
        }
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    /** Null when no user is signed in. */
    public Account getAccount() {
        return account;
    }

    public static class Account {
        private final Map<String, Object> values = new HashMap<>();

        public Object getValue(String key) {
            return values.get(key);
        }
    }
}
