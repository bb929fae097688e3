package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's web page content (not served).
 */
public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
        super(url);
    }
}
