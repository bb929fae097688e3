/*
 * Holds one commission record; money is an int while plus is a String, so the two amount-like
 * fields need separate handling.
 */
package com.telvefen.qy.gson;

public class Capitals {


    public int id;
    public String createTime;
    public String buyName;
    public int orderUserId;
    public String commissionOrderNo;
    public int commissionOrderType;
    public int userId;
    public int status;
    public String reason;
    public String plus;
    public String nickName;
    public String iconUrl;
    public int money;
}
