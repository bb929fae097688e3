package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Tencent IM SDK's friendship manager (not served): answers the profiles the run
 * or a test has handed in with setUserProfile, else null (not cached).
 */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();
    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public TIMUserProfile queryUserProfile(String identifier) {
        return profiles.get(identifier);
    }

    /** Stand-in only: hands in a profile, as the IM server would. */
    public void setUserProfile(TIMUserProfile profile) {
        profiles.put(profile.getIdentifier(), profile);
    }
}
