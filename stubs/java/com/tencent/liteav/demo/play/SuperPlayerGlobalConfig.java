package com.tencent.liteav.demo.play;

/**
 * Stand-in for the SuperPlayer demo module (not served): the players' shared settings.
 */
public class SuperPlayerGlobalConfig {
    private static final SuperPlayerGlobalConfig INSTANCE = new SuperPlayerGlobalConfig();

    /** 0 fills the view, 1 fits the video inside it. */
    public int renderMode;

    public static SuperPlayerGlobalConfig getInstance() {
        return INSTANCE;
    }
}
