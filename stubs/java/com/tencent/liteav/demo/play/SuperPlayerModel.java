package com.tencent.liteav.demo.play;

/**
 * Stand-in for the SuperPlayer demo module (not served): what to play.
 */
public class SuperPlayerModel {
    public String url;
}
