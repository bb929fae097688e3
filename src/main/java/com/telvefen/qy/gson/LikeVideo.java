/*
 * Plain data holder for a liked video entry, with public mutable fields and no methods. Unlike
 * LandmarkSpot, ids and most counts are ints here, while shareNum and watchNumber are Objects that
 * need a type check before use.
 */
package com.telvefen.qy.gson;

public class LikeVideo {

    public int id;
    public int userId;
    public String videoPath;
    public String coverPath;
    public int likeCounts;
    public Object shareNum;
    public Object watchNumber;
    public Object watchTime;
    public Object friends;
    public Object musicInfo;
    public String createDate;
    public String videoDesc;
    public int musicId;
    public Object topicTag;
    public Object permissions;
    public String locateAddress;
    public int countComments;
    public int type;
    public int sorting;
    public Object scenicInfo;
    public Object likes;
    public Object addressId;
    public String address;
    public Object userInfo;
    public Object highSize;
    public Object wideSize;
    public int isShow;
    public int scenicId;
    public int videoType;
}
