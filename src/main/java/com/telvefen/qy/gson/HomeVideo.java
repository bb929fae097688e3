/*
 * Holds one feed video with its author, scenic spot, music, like state and linked activity as
 * nested beans, each null when its key is absent. Top-level fields carry paths, counters and frame
 * size, and watchTime stays Object so its JSON value is kept as it is.
 */
package com.telvefen.qy.gson;

public class HomeVideo {


    public int id;
    public String topicTag;
    public String videoDesc;
    public String friends;
    public String addressId;
    public String locateAddress;
    public int type;
    public int isShow;
    public int permissions;
    public int userId;
    public int musicId;
    public String videoPath;
    public String coverPath;
    public String createDate;
    /**
     * wideSize and highSize are doubles here, so a size such as 720.5 parses, where FoucsModule's
     * int fields would reject it.
     */
    public double wideSize;
    public double highSize;
    public int scenicId;
    public int isCommission;
    public int shareNum;
    public String address;
    public Object watchTime;
    public int videoType;
    public int watchNumber;
    public String videoFiled3;
    public int sorting;
    public UserInfoBean userInfo;
    public ScenicInfoBean scenicInfo;
    public MusicInfoBean musicInfo;
    public LikesBean likes;
    public int countComments;
    public int likeCounts;
    public AppActivityBean appActivity;

    /**
     * loginId and attentioned are the only ints and infoIcon and infoNickname the only Strings, so
     * numeric values such as infoQyid arrive as Double and need conversion.
     */
    public static class UserInfoBean {

        public int loginId;
        public Object loginPhone;
        public Object loginPwd;
        public Object loginTime;
        public Object status;
        public String infoIcon;
        public Object infoSex;
        public String infoNickname;
        public Object infoBirthday;
        public Object infoSignature;
        public Object infoManifesto;
        public Object infoHome;
        public Object infoIntegral;
        public Object infoIdentityCard;
        public Object infoQyid;
        public Object infoLiveNumber;
        public Object userSig;
        public Object membersLevel;
        public Object registrationDate;
        public Object identifier;
        public Object integralLevel;
        public Object livePermissions;
        public Object recommended;
        public Object lastLoginTime;
        public Object useTime;
        /**
         * attentioned is an int here but Object in FoucsModule.UserInfoBean, so a missing key
         * gives 0 here and null there.
         */
        public int attentioned;
        public Object followCount;
        public Object fansCount;
        public Object consumption;
    }

    /**
     * Fully typed scenic-spot details; ticketPrice and score are doubles, while hotelList,
     * restaurantList, attractionsList and isCollection stay Object.
     */
    public static class ScenicInfoBean {

        public int id;
        public String scenicName;
        public double ticketPrice;
        public String pictureUrl;
        public int isReservation;
        public String videoUrl;
        public int buysNum;
        public int collectionNum;
        public String locationName;
        public String locationCode;
        public double score;
        public String sloganType;
        public int level;
        public int type;
        public String attractions;
        public String travelTools;
        public String restaurant;
        public String hotel;
        public String city;
        public String specialty;
        public String createDate;
        public int sortField;
        public String textIntroduce;
        public int stauts;
        public Object isCollection;
        public Object hotelList;
        public Object restaurantList;
        public String refundInstructions;
        public String note;
        public String videoCover;
        public String ticketInformation;
        public String knowInto;
        public String playStrategy;
        public String label;
        public int todayReservation;
        public String beginTime;
        public String endTime;
        public Object attractionsList;
        public int scenicStoreId;
        public int recommend;
    }

    public static class LikesBean {

        public boolean liked;
        public int countLike;
    }

    /**
     * Compared with FoucsModule.MusicInfoBean, this bean has no collection or musicField3 field
     * and types creatorName as Object.
     */
    public static class MusicInfoBean {

        public int id;
        public String musicName;
        public String musicPath;
        public String coverPath;
        public String createdate;
        public Object creatorName;
        public int recommend;

        public int userId;

        public int musicTypeId;

    }

    /**
     * Linked activity with its own isShow and status ints; creatorId stays Object, and the whole
     * bean is null when the post has no such key.
     */
    public static class AppActivityBean {

        public int id;
        public String activityName;
        public String topicName;
        public String introduce;
        public String beginTime;
        public String endTime;
        public int isShow;
        public int status;
        public Object creatorId;
    }
}
