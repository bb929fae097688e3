package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK's manager (not served): holds the IM user the app has logged in
 * with login; null until then, and then nothing can be sent.
 */
public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    private String loginUser;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** Logs the IM user in with its signature (no server here, so no signature check). */
    public void login(String identifier, String userSig, TIMCallBack callback) {
        // Succeeds at once, on the caller's thread; the SDK answers only after its server replies.
        loginUser = identifier;
        callback.onSuccess();
    }

    public void logout(TIMCallBack callback) {
        loginUser = null;
        if (callback != null) callback.onSuccess();
    }

    public String getLoginUser() {
        return loginUser;
    }
}
