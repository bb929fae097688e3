package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's video content (not served).
 */
public class UMVideo extends BaseMediaObject {
    public UMVideo(String url) {
        super(url);
    }
}
