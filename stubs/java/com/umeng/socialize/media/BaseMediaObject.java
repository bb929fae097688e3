package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's shared content (not served): an address with a thumb, title and text.
 */
public abstract class BaseMediaObject {
    private final String url;
    private String title;

    BaseMediaObject(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Thumb and description are dropped in this stub, unlike Umeng, which sends them with the
     * share.
     */
    public void setThumb(UMImage thumb) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
    }
}
