/*
 * Holds a payment response: the outer fields carry identifiers, a success flag and a message, and
 * the nested CredentialBean carries the signed request parameters, which stay null when the
 * payload omits credential.
 */
package com.telvefen.qy.gson;

public class AliPay {
    public String tradePayNo;
    public boolean isSuc;
    public String appId;
    public String biz_content;
    public String sign;
    public CredentialBean credential;
    public String merchantId;
    public String tradeType;
    public String payOrderNo;
    public String payType;
    public String msg;

    /**
     * The field names keep snake_case keys such as app_id and out_trade_no, so they only fill when
     * the JSON key matches exactly; total_fee is a String and must be parsed before any
     * arithmetic.
     */
    public static class CredentialBean {

        public String app_id;
        public String charset;
        public String biz_content;
        public String notify_url;
        public String method;
        public String out_trade_no;
        public String version;
        public String sign_type;
        public String total_fee;
        public String timestamp;
        public String sign;
    }
}
