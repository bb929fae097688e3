/*
 * Plain data holder with the same fields as Picture; the two types share no code, so each is
 * changed on its own.
 */
package com.telvefen.qy.gson;

public class RotationChart {

    public int id;
    public String name;
    public int type;
    public String picture;
    public String url;
    public String startTime;
    public String endTime;
    public int creator;
    public String createTime;
    public int isShow;
    public int sort;
    public int recordId;

}
