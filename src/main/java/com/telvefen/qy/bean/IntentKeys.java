/*
 * String key constants, shared so that code writing and reading a value spells each key
 * identically.
 */
package com.telvefen.qy.bean;

public class IntentKeys {

    public static final String IS_LIVE = "isLive";
    public static final String URL = "url";
    public static final String TITLE = "title";
    // 无缝切换
    public static final String SEAMLESS_PLAY = "seamless_play";

}
