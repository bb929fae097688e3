/*
 * Holds one search term with its type, creator, level and num count.
 */
package com.telvefen.qy.gson;

public class HotSearch {


    public int id;
    public int type;
    public String content;
    public String createDate;
    public int createUserId;
    public int num;
    public int level;
}
