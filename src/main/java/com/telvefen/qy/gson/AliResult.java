/*
 * Flat holder for a trade result in which every field, even code and total_amount, is a String
 * that callers must parse themselves.
 */
package com.telvefen.qy.gson;

public class AliResult {


    public String app_id;
    public String auth_app_id;
    public String charset;
    public String code;
    public String msg;
    public String out_trade_no;
    public String seller_id;
    public String timestamp;
    public String total_amount;
    public String trade_no;
}
