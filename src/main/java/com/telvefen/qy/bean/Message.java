/*
 * Holds icon, name, content and date, all kept as plain strings.
 */
package com.telvefen.qy.bean;

public class Message {

    public String icon;
    public String name;
    public String content;
    public String date;
}
