/*
 * Holds one video post together with its author, like state, background music and comments. Each
 * nested bean mirrors a JSON sub-object, and each CommentsListBean carries its own UserInfoBeanX.
 * Object fields keep whatever JSON value arrives, and nested beans and commentsList are null when
 * their keys are missing.
 */
package com.telvefen.qy.gson;

import java.util.List;

public class FoucsModule {

    public int id;
    public String topicTag;
    public String videoDesc;
    public String friends;
    /**
     * addressId is a String here, though AttractionVideo types it as int, so compare it as text in
     * this class.
     */
    public String addressId;
    public String locateAddress;
    public int userId;
    public int musicId;
    public String videoPath;
    public String coverPath;
    public String createDate;
    public int isShow;
    public int watchNumber;
    public int shareNum;
    public int scenicId;
    public int type;
    public String dateTime;
    public String videoFiled2;
    public String videoFiled3;
    public int videoType;
    public int permissions;
    /**
     * wideSize and highSize are ints, so a fractional size such as 720.5 fails to parse; HomeVideo
     * uses doubles for the same pair.
     */
    public int wideSize;
    public int highSize;
    public int countComments;
    public int likeCounts;
    /**
     * likes.countLike and likeCounts come from separate keys, and this class does not keep them in
     * step.
     */
    public LikesBean likes;
    public UserInfoBean userInfo;
    public Object scenicInfo;
    public Object appActivity;
    public int showInWebsite;
    public int watchTime;
    public String address;
    public int sorting;
    public int danger;
    /**
     * musicInfo is the only typed bean among the extras; scenicInfo, appActivity and
     * shopGoodsWithBLOBs remain Object and need casting.
     */
    public MusicInfoBean musicInfo;
    public Object shopGoodsWithBLOBs;

    /**
     * commentsList is null, not empty, when the key is absent, so check it before iterating.
     */
    public List<CommentsListBean> commentsList;

    public static class LikesBean {

        public boolean liked;
        public int countLike;
    }

    /**
     * In this profile bean, int fields such as status and membersLevel read 0 when missing.
     * userSig, identifier, lastLoginTime, attentioned and the count fields are Object and may be
     * null or a Double.
     */
    public static class UserInfoBean {

        public int loginId;
        public String loginPhone;
        public String loginPwd;
        public String loginTime;
        public int status;
        public String infoIcon;
        public String infoSkin;
        public String infoSex;
        public String infoNickname;
        public String infoBirthday;
        public String infoSignature;
        public String infoManifesto;
        public String infoHome;
        public int infoIntegral;
        public String infoIdentityCard;
        public int infoQyid;
        public int infoLiveNumber;
        public Object userSig;
        public int membersLevel;
        public String registrationDate;
        public Object identifier;
        public int integralLevel;
        public int livePermissions;
        public int recommended;
        public Object lastLoginTime;
        public int useTime;
        public String reservedField3;
        public String reservedField4;
        public String reservedField5;
        public String alipayAccount;
        public int likeCount;
        public int together;
        public int productionCount;
        public Object attentioned;
        public Object followCount;
        public Object fansCount;
        public Object consumption;
    }

    public static class MusicInfoBean {

        public int id;
        public String musicName;
        public String musicPath;
        public String coverPath;
        public String createdate;
        public String creatorName;
        public int recommend;
        public int collection;
        public int userId;
        public int musicTypeId;
        public Object musicField3;
    }

    public static class CommentsListBean {

        public int id;
        public int fromUid;
        public String friendIds;
        public int videoId;
        public String content;
        public String createdate;
        public UserInfoBeanX userInfo;
        public Object video;
        public Object replyList;
        public boolean giveLike;
        public int likeCounts;
        public String date;

        /**
         * Almost every field here is Object, so a number such as infoQyid arrives as a Double (7
         * becomes 7.0) and must be converted. Only loginId, together, likeCount and
         * productionCount are ints.
         */
        public static class UserInfoBeanX {

            public int loginId;
            public Object loginPhone;
            public Object loginPwd;
            public Object loginTime;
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
            public Object lastLoginTime;
            public Object reservedField3;
            public Object reservedField4;
            public Object reservedField5;
            public int together;
            public Object membersLevel;
            public Object status;
            public Object recommended;
            public Object identifier;
            public Object integralLevel;
            public Object userSig;
            public Object infoSkin;
            public Object useTime;
            public Object fansCount;
            public Object followCount;
            public Object consumption;
            public Object infoLiveNumber;
            public int likeCount;
            public int productionCount;
            public Object livePermissions;
            public Object registrationDate;
            public Object attentioned;
            public Object alipayAccount;

        }
    }
}
