/*
 * Serializable bean for one video post linked to a scenic spot, with nested beans for its like
 * state and its author's profile. Each field is private and reached only through a plain getter
 * and setter pair, none of which validates, converts or copies. Java serialization writes the
 * whole graph: LandmarkSpot, LikesBean and UserInfoBean are all Serializable, and no field is
 * transient, so every field goes into the stream, the nested profile included. Counts are held as
 * text, so numeric work needs parsing by the caller.
 */
package com.telvefen.qy.gson;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping members changes it, and streams written before such a change then fail to
 * deserialize with InvalidClassException.
 */
public class LandmarkSpot implements Serializable{

    private String id;
    private String userId;
    private String videoPath;
    private String coverPath;
    /**
     * Like count held as a String, so arithmetic needs parsing. Integer.parseInt throws
     * NumberFormatException on null or non-digit text.
     */
    private String likeCounts;
    private String createDate;
    private String videoDesc;
    private String musicId;
    /**
     * An unset type reads 0, so 0 cannot be told apart from a value the data never supplied.
     */
    private int type;
    private String addressId;
    private String friends;
    /**
     * Object-typed, as are address, the three videoFiled fields and watchTime. Whatever is stored
     * here must be Serializable or null, or writeObject throws NotSerializableException for the
     * whole LandmarkSpot.
     */
    private Object permissions;
    private String topicTag;
    private String locateAddress;
    private String scenicId;
    private Object address;
    /**
     * Held as an int, so an absent value reads 0 rather than null.
     */
    private int isShow;
    /**
     * Text, like likeCounts, shareNum and countComments, so each must be parsed before comparing
     * or summing. Compared as strings, "10" sorts before "9".
     */
    private String watchNumber;
    private Object videoFiled1;
    private Object videoFiled2;
    private Object videoFiled3;
    private Object watchTime;
    private String shareNum;
    /**
     * Nested like state. It stays null until setLikes or deserialization supplies it, so check it
     * before calling isLiked or getCountLike.
     */
    private LikesBean likes;
    private String countComments;
    /**
     * Nested author profile. Its class must be Serializable, because a non-null reference to a
     * non-serializable object here would make the whole LandmarkSpot fail to serialize.
     */
    private UserInfoBean userInfo;

    /**
     * Returns the stored text as is. The id is a String here, so compare ids with equals, not ==.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getLikeCounts() {
        return likeCounts;
    }

    public void setLikeCounts(String likeCounts) {
        this.likeCounts = likeCounts;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getVideoDesc() {
        return videoDesc;
    }

    public void setVideoDesc(String videoDesc) {
        this.videoDesc = videoDesc;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getFriends() {
        return friends;
    }

    public void setFriends(String friends) {
        this.friends = friends;
    }

    /**
     * Returns the raw Object; callers must check its runtime type before casting, or a
     * ClassCastException follows.
     */
    public Object getPermissions() {
        return permissions;
    }

    public void setPermissions(Object permissions) {
        this.permissions = permissions;
    }

    public String getTopicTag() {
        return topicTag;
    }

    public void setTopicTag(String topicTag) {
        this.topicTag = topicTag;
    }

    public String getLocateAddress() {
        return locateAddress;
    }

    public void setLocateAddress(String locateAddress) {
        this.locateAddress = locateAddress;
    }

    public String getScenicId() {
        return scenicId;
    }

    public void setScenicId(String scenicId) {
        this.scenicId = scenicId;
    }

    public Object getAddress() {
        return address;
    }

    public void setAddress(Object address) {
        this.address = address;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getWatchNumber() {
        return watchNumber;
    }

    public void setWatchNumber(String watchNumber) {
        this.watchNumber = watchNumber;
    }

    public Object getVideoFiled1() {
        return videoFiled1;
    }

    public void setVideoFiled1(Object videoFiled1) {
        this.videoFiled1 = videoFiled1;
    }

    public Object getVideoFiled2() {
        return videoFiled2;
    }

    public void setVideoFiled2(Object videoFiled2) {
        this.videoFiled2 = videoFiled2;
    }

    public Object getVideoFiled3() {
        return videoFiled3;
    }

    public void setVideoFiled3(Object videoFiled3) {
        this.videoFiled3 = videoFiled3;
    }

    public Object getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(Object watchTime) {
        this.watchTime = watchTime;
    }

    public String getShareNum() {
        return shareNum;
    }

    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }

    /**
     * Returns the same LikesBean instance held here, not a copy, so a change made through it, such
     * as setLiked(true), is seen by every holder of this LandmarkSpot.
     */
    public LikesBean getLikes() {
        return likes;
    }

    /**
     * Keeps the passed reference without copying; passing null clears the like state.
     */
    public void setLikes(LikesBean likes) {
        this.likes = likes;
    }

    public String getCountComments() {
        return countComments;
    }

    public void setCountComments(String countComments) {
        this.countComments = countComments;
    }

    /**
     * May return null when no profile was set, and the returned bean is shared, not copied.
     */
    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    /**
     * Stores the reference directly, so the caller and this object share one UserInfoBean
     * afterwards.
     */
    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Like summary for the post, made of a count kept as text and a flag. It is Serializable so it
     * can travel inside a serialized LandmarkSpot.
     */
    public static class LikesBean implements Serializable{

        /**
         * Count stored as a String and kept apart from the outer likeCounts; nothing here keeps
         * the two in step.
         */
        private String countLike;
        /**
         * Defaults to false when the data never sets it, so false does not prove the data said
         * false.
         */
        private boolean liked;

        public String getCountLike() {
            return countLike;
        }

        public void setCountLike(String countLike) {
            this.countLike = countLike;
        }

        public boolean isLiked() {
            return liked;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }
    }

    /**
     * Profile of the post's author, with login data, personal data and social counters. It is
     * Serializable because LandmarkSpot holds it as a field, and each of its fields, login fields
     * included, is written when a LandmarkSpot is serialized.
     */
    public static class UserInfoBean implements Serializable{

        /**
         * An int id that defaults to 0 when absent, unlike the String id of LandmarkSpot.
         */
        private int loginId;
        private String loginPhone;
        private String loginPwd;
        private String infoNickname;
        private String infoSex;
        private String infoBirthday;
        private String infoHome;
        private String infoManifesto;
        private String infoSignature;
        private String infoIdentityCard;
        /**
         * Int counters such as this one, infoIntegral, fansCount and followCount read 0 when
         * missing, whereas the Object-typed fields read null.
         */
        private int infoLiveNumber;
        private String infoIcon;
        private int infoIntegral;
        private int infoQyid;
        /**
         * Object-typed, as are the other Object fields below. Each stored value must be
         * Serializable or null for the enclosing LandmarkSpot to serialize.
         */
        private Object integralLevel;
        private Object consumption;
        private Object recommended;
        private Object livePermissions;
        private Object lastLoginTime;
        /**
         * loginTime is text while lastLoginTime above is an Object; they are separate fields and
         * nothing here relates them.
         */
        private String loginTime;
        private Object status;
        private Object useTime;
        private Object membersLevel;
        /**
         * Held as ints, unlike the text counters of LandmarkSpot, so they need no parsing.
         */
        private int fansCount;
        private int followCount;
        private Object registrationDate;
        private Object reservedField2;

        /**
         * Returns 0 when the profile never received an id.
         */
        public int getLoginId() {
            return loginId;
        }

        public void setLoginId(int loginId) {
            this.loginId = loginId;
        }

        public String getLoginPhone() {
            return loginPhone;
        }

        public void setLoginPhone(String loginPhone) {
            this.loginPhone = loginPhone;
        }

        public String getLoginPwd() {
            return loginPwd;
        }

        public void setLoginPwd(String loginPwd) {
            this.loginPwd = loginPwd;
        }

        public String getInfoNickname() {
            return infoNickname;
        }

        public void setInfoNickname(String infoNickname) {
            this.infoNickname = infoNickname;
        }

        public String getInfoSex() {
            return infoSex;
        }

        public void setInfoSex(String infoSex) {
            this.infoSex = infoSex;
        }

        public String getInfoBirthday() {
            return infoBirthday;
        }

        public void setInfoBirthday(String infoBirthday) {
            this.infoBirthday = infoBirthday;
        }

        public String getInfoHome() {
            return infoHome;
        }

        public void setInfoHome(String infoHome) {
            this.infoHome = infoHome;
        }

        public String getInfoManifesto() {
            return infoManifesto;
        }

        public void setInfoManifesto(String infoManifesto) {
            this.infoManifesto = infoManifesto;
        }

        public String getInfoSignature() {
            return infoSignature;
        }

        public void setInfoSignature(String infoSignature) {
            this.infoSignature = infoSignature;
        }

        public String getInfoIdentityCard() {
            return infoIdentityCard;
        }

        public void setInfoIdentityCard(String infoIdentityCard) {
            this.infoIdentityCard = infoIdentityCard;
        }

        public int getInfoLiveNumber() {
            return infoLiveNumber;
        }

        public void setInfoLiveNumber(int infoLiveNumber) {
            this.infoLiveNumber = infoLiveNumber;
        }

        public String getInfoIcon() {
            return infoIcon;
        }

        public void setInfoIcon(String infoIcon) {
            this.infoIcon = infoIcon;
        }

        public int getInfoIntegral() {
            return infoIntegral;
        }

        public void setInfoIntegral(int infoIntegral) {
            this.infoIntegral = infoIntegral;
        }

        public int getInfoQyid() {
            return infoQyid;
        }

        public void setInfoQyid(int infoQyid) {
            this.infoQyid = infoQyid;
        }

        public Object getIntegralLevel() {
            return integralLevel;
        }

        public void setIntegralLevel(Object integralLevel) {
            this.integralLevel = integralLevel;
        }

        public Object getConsumption() {
            return consumption;
        }

        public void setConsumption(Object consumption) {
            this.consumption = consumption;
        }

        public Object getRecommended() {
            return recommended;
        }

        public void setRecommended(Object recommended) {
            this.recommended = recommended;
        }

        public Object getLivePermissions() {
            return livePermissions;
        }

        public void setLivePermissions(Object livePermissions) {
            this.livePermissions = livePermissions;
        }

        public Object getLastLoginTime() {
            return lastLoginTime;
        }

        public void setLastLoginTime(Object lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }

        public String getLoginTime() {
            return loginTime;
        }

        public void setLoginTime(String loginTime) {
            this.loginTime = loginTime;
        }

        public Object getStatus() {
            return status;
        }

        public void setStatus(Object status) {
            this.status = status;
        }

        public Object getUseTime() {
            return useTime;
        }

        public void setUseTime(Object useTime) {
            this.useTime = useTime;
        }

        public Object getMembersLevel() {
            return membersLevel;
        }

        public void setMembersLevel(Object membersLevel) {
            this.membersLevel = membersLevel;
        }

        public int getFansCount() {
            return fansCount;
        }

        public void setFansCount(int fansCount) {
            this.fansCount = fansCount;
        }

        public int getFollowCount() {
            return followCount;
        }

        public void setFollowCount(int followCount) {
            this.followCount = followCount;
        }

        public Object getRegistrationDate() {
            return registrationDate;
        }

        public void setRegistrationDate(Object registrationDate) {
            this.registrationDate = registrationDate;
        }

        public Object getReservedField2() {
            return reservedField2;
        }

        public void setReservedField2(Object reservedField2) {
            this.reservedField2 = reservedField2;
        }
    }
}
