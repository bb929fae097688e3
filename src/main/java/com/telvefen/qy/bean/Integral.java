/*
 * Public-field record; integralTimes is typed Object while integralTime is a String.
 */
package com.telvefen.qy.bean;

public class Integral {

    public int id;
    public int integralNumber;
    public String integralTime;
    public Object integralTimes;
    public int integralType;
    public String note;
    public int userId;

}
