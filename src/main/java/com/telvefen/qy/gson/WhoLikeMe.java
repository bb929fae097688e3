/*
 * Data holder for one like record, per the Javadoc, that mixes the liked video's fields, a name
 * and icon, and several time strings in one flat object, with nested user, like, music and scenic
 * records. Every type here is a public-field holder with no methods, so nothing validates or links
 * the values.
 */
package com.telvefen.qy.gson;

/** 谁点赞了我的数据
 */
public class WhoLikeMe {

    public int id;
    public int type;
    /**
     * videoId, userId, fromUid and loginId sit side by side; nothing in this class relates them to
     * each other.
     */
    public int videoId;
    public int userId;
    public String videoPath;
    public String coverPath;
    public String videoDesc;
    public int countComments;
    public String createDate;
    public int likeCounts;
    public int likeType;
    public String address;
    public String locateAddress;
    /**
     * createtime, stringLikeTime and likeTime are three separate String fields with no parsing, so
     * callers pick one and must handle null.
     */
    public String createtime;
    public String stringLikeTime;
    public int videoType;
    public int danger;
    public Object dateTime;
    public LikesBean likes;
    public Object commentsList;
    public Object appActivity;
    public Object shopGoodsWithBLOBs;
    public String topicTag;
    public String friends;
    public int shareNum;
    public Object addressId;
    public UserInfoBean userInfo;
    public String likeTime;
    public int musicId;
    public String infoIcon;
    public String infoNickname;
    public int isShow;
    /**
     * The only boxed id in this file: as an Integer it is null when unset, so unboxing it into an
     * int throws NullPointerException, while the int ids read 0 instead.
     */
    public Integer loginId;
    public int permissions;
    public int watchNumber;
    public int sorting;
    public Object watchTime;
    public int highSize;
    public int scenicId;
    public int fromUid;
    public MusicInfoBean musicInfo;
    public int replycomments;
    public int showInWebsite;
    /**
     * Untyped like value kept apart from the typed likes field above; test its runtime type before
     * use.
     */
    public Object like;
    public ScenicInfoBean scenicInfo;
    public Object videoFiled2;
    public Object videoFiled3;
    public int wideSize;
    public int commentsId;

    /**
     * Nested user record where only loginId, infoIcon, infoNickname, likeCount, attentioned,
     * together and productionCount are typed; the rest are Object.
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

    public static class LikesBean {

        public int countLike;
        public boolean liked;
    }

    /**
     * Music record where creatorName is a String and musicField3 is untyped.
     */
    public static class MusicInfoBean {

        public int id;
        public int userId;
        public String musicName;
        public String musicPath;
        public String coverPath;
        public int musicTypeId;
        public int recommend;
        public String creatorName;
        public String createdate;
        public Object musicField3;
    }

    /**
     * Scenic details with the same fields as the scenic record under WhoCommentMe's video, kept as
     * a separate class so the two do not share a type.
     */
    public static class ScenicInfoBean{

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
}
