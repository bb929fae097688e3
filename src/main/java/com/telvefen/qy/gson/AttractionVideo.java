/*
 * Holds one video post with counters, a nested LikesBean for the like state and a nested
 * UserInfoBean for the poster's id, nickname and icon; either bean is null when its key is
 * missing.
 */
package com.telvefen.qy.gson;

public class AttractionVideo {


    public int id;
    public String topicTag;
    public String videoDesc;
    public String friends;
    public int addressId;
    public String locateAddress;
    public int userId;
    public int musicId;
    public String videoPath;
    public String coverPath;
    public String createDate;
    public int watchNumber;
    public int shareNum;
    public int scenicId;
    public int type;
    public int isShow;
    public Object address;
    public int countComments;
    public int likeCounts;
    public LikesBean likes;
    public UserInfoBean userInfo;

    /**
     * liked and countLike fall back to false and 0 when their keys are absent.
     */
    public static class LikesBean {

        public boolean liked;
        public int countLike;
    }

    public static class UserInfoBean {

        public int loginId;
        public String infoNickname;
        public String infoIcon;
    }
}
