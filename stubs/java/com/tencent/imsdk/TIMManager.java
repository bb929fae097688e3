package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK's manager (not served): holds the IM user the run or a test has
 * logged in with login; null until then, and then nothing can be sent.
 */
public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    private String loginUser;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** Stand-in only: logs the IM user in (no server, no signature check). */
    public void login(String identifier) {
        loginUser = identifier;
    }

    public String getLoginUser() {
        return loginUser;
    }
}
