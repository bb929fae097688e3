/*
 * Flat data holder for one video with its counts, paths, tags and place, using public fields and
 * no methods or nested types.
 */
package com.telvefen.qy.gson;

public class VideoLike {

    public int id;
    public int userId;
    public String videoPath;
    public String coverPath;
    public String videoDesc;
    public int countComments;
    public String createDate;
    public int likeCounts;
    public int shareNum;
    /**
     * Fields typed Object, like this one, accept any value shape and must be cast or checked by
     * callers before use.
     */
    public Object userInfo;
    public int type;
    public Object commentsList;
    public Object wideSize;
    public int videoType;
    public String topicTag;
    public String friends;
    public int musicId;
    public Object musicInfo;
    public Object addressId;
    public Object scenicInfo;
    public Object videoFiled2;
    public Object videoFiled3;
    public String locateAddress;
    public int watchNumber;
    public int isShow;
    public int permissions;
    public int scenicId;
    public Object sorting;
    public Object watchTime;
    public Object highSize;
    public Object likes;
    public String address;
}
