/*
 * Plain data holder for an image entry with public mutable fields; times are kept as unparsed
 * strings.
 */
package com.telvefen.qy.gson;

public class Picture {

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
