package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng share's platform enum (not served): the platforms the app names.
 */
public enum SHARE_MEDIA {
    /**
     * Only four of Umeng's platforms are defined here.
     */
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
