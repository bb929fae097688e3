/*
 * Holds content plus begin and end times, all as plain strings.
 */
package com.telvefen.qy.bean;

public class Sales {

    public String content;
    public String beginTime;
    public String endTime;
}
