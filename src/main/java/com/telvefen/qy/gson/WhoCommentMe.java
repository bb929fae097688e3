/*
 * Data holder for one comment addressed to a user, as the Javadoc says, with its text, ids,
 * display name and icon, and the commented video nested in full. The video in turn nests scenic,
 * uploader, like and music records, so one object carries the whole tree. All types are
 * public-field holders with no methods or checks.
 */
package com.telvefen.qy.gson;

/** 谁评论了我
 */
public class WhoCommentMe {

    public int id;
    public int type;
    public String content;
    public int comentsId;
    public int fromUid;
    public int likeCounts;
    public int toUid;
    public String createDate;
    /**
     * Nested copy of the commented video; videoId below holds an id as a plain int, and nothing
     * here keeps the two in step.
     */
    public VideoBean video;
    public String dateTime;
    public String coverPath;
    public String infoNickname;
    public String infoIcon;
    /**
     * Typed Object, unlike the String friends field in the nested video, so callers must test its
     * runtime type before use.
     */
    public Object friendIds;
    public int sign;
    public int videoId;
    public int loginId;

    /**
     * Full video record with counts, paths, flags and four nested records; several fields are
     * Object so they may hold null or any shape, while int fields fall back to 0 when unset.
     */
    public static class VideoBean {

        public int id;
        public int userId;
        public String videoPath;
        public String coverPath;
        public String videoDesc;
        public int countComments;
        public String createDate;
        public int likeCounts;
        public int shareNum;
        public int type;
        public Object commentsList;
        /**
         * wideSize and highSize are int here, so an absent value reads as 0 rather than null.
         */
        public int wideSize;
        public int videoType;
        public String topicTag;
        public String friends;
        public String address;
        public int musicId;
        public Object addressId;
        public Object videoFiled2;
        public Object videoFiled3;
        public String locateAddress;
        public int watchNumber;
        public int isShow;
        public MusicInfoBean musicInfo;
        public int permissions;
        public int scenicId;
        public int sorting;
        public Object watchTime;
        public int highSize;
        public int showInWebsite;
        public int danger;
        public Object shopGoodsWithBLOBs;
        public Object dateTime;
        public LikesBean likes;
        public Object appActivity;
        public ScenicInfoBean scenicInfo;
        public UserInfoBean userInfo;

        /**
         * Scenic spot details attached to the video, with names, times, prices and nested lists
         * typed as Object; score and ticketPrice are double, so prices keep fractions but carry
         * binary rounding.
         */
        public static class ScenicInfoBean {

            public int id;
            public String scenicName;
            public String locationCode;
            public String locationName;
            public String videoUrl;
            public String attractions;
            public String hotel;
            public String travelTools;
            public String beginTime;
            public String endTime;
            public int level;
            public String city;
            public double score;
            /**
             * Spelled stauts; use the name as it stands when reading the field.
             */
            public int stauts;
            public String label;
            public int collectionNum;
            public int buysNum;
            public String createDate;
            public String note;
            public String specialty;
            public String playStrategy;
            public String restaurant;
            public String videoCover;
            public String sloganType;
            public int recommend;
            public int sortField;
            public double ticketPrice;
            public int isReservation;
            public int todayReservation;
            public String knowInto;
            public String textIntroduce;
            public int type;
            public String pictureUrl;
            public String ticketInformation;
            public String refundInstructions;
            public Object hotelList;
            public Object restaurantList;
            public Object isCollection;
            public int scenicStoreId;
            public Object attractionsList;
        }

        /**
         * Uploader record where only seven fields are typed: loginId, infoIcon, infoNickname,
         * likeCount, attentioned, together and productionCount; the rest are Object and need
         * casts.
         */
        public static class UserInfoBean {

            public int loginId;
            public Object identifier;
            public Object loginPwd;
            public Object loginPhone;
            public Object loginTime;
            public Object status;
            public Object userSig;
            public String infoIcon;
            public String infoNickname;
            public Object infoSex;
            public Object alipayAccount;
            public Object infoBirthday;
            public Object infoHome;
            public Object infoManifesto;
            public Object infoSignature;
            public Object infoLiveNumber;
            public Object infoQyid;
            public Object infoSkin;
            public Object recommended;
            public Object infoIdentityCard;
            public Object useTime;
            public Object registrationDate;
            public Object consumption;
            public Object integralLevel;
            public Object membersLevel;
            public Object infoIntegral;
            public Object livePermissions;
            public Object followCount;
            public Object fansCount;
            public int likeCount;
            public Object lastLoginTime;
            public Object reservedField3;
            public Object reservedField4;
            public Object reservedField5;
            public int attentioned;
            public int together;
            public int productionCount;
        }

        /**
         * Like summary: a count paired with a liked flag, defaulting to 0 and false.
         */
        public static class LikesBean {

            public int countLike;
            public boolean liked;
        }

        /**
         * Background music record; creatorName is Object here, so cast it before treating it as
         * text.
         */
        public static class MusicInfoBean {

            public int id;
            public int userId;
            public String musicName;
            public String musicPath;
            public String coverPath;
            public int musicTypeId;
            public int recommend;
            public Object creatorName;
            public String createdate;
        }
    }
}
