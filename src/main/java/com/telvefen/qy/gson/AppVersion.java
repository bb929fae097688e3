/*
 * Holds version data in which version and build are ints, so releases compare as numbers, not
 * text.
 */
package com.telvefen.qy.gson;

public class AppVersion {


    public int id;
    public String createTime;
    public String updateTime;
    public String device;
    public int version;
    public int build;
    public String download;
    public String content;
    public int musicBoxSwitch;
}
