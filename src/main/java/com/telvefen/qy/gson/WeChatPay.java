/*
 * Holds the fields a WeChat Pay request is built from, filled by Gson, all kept as strings.
 */
package com.telvefen.qy.gson;

import com.google.gson.annotations.SerializedName;

/**
 * The WeChat Pay order the backend prepares (the whole reply body), handed to the SDK's PayReq.
 */
public class WeChatPay {
    public String appid;
    public String partnerid;
    public String prepayid;
    /**
     * package is a Java keyword, so the field is packageX and the annotation maps the JSON name
     * onto it.
     */
    @SerializedName("package")
    public String packageX;
    public String noncestr;
    public String timestamp;
    public String sign;
}
