package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK's user profile (not served): an identifier and a nickname.
 */
public class TIMUserProfile {
    private final String identifier;
    private final String nickName;

    public TIMUserProfile(String identifier, String nickName) {
        this.identifier = identifier;
        this.nickName = nickName;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }
}
