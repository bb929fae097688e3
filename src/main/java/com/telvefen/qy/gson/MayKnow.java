/*
 * Plain data holder for a user profile, with public mutable fields and no methods. It repeats the
 * profile fields of LandmarkSpot.UserInfoBean, adds fansNum and attentionNum, and omits
 * reservedField2. The two types share no code, so each is changed separately.
 */
package com.telvefen.qy.gson;

public class MayKnow {

    public int loginId;
    public String loginPhone;
    public String loginPwd;
    public String infoNickname;
    public String infoSex;
    public String infoBirthday;
    public String infoHome;
    public String infoManifesto;
    public String infoSignature;
    public String infoIdentityCard;
    public int infoLiveNumber;
    public String infoIcon;
    public int infoIntegral;
    public int infoQyid;
    public Object integralLevel;
    public Object consumption;
    public Object recommended;
    public Object livePermissions;
    public Object lastLoginTime;
    public String loginTime;
    public Object status;
    public Object useTime;
    public Object membersLevel;
    public int fansCount;
    public int fansNum;
    public int attentionNum;
    public int followCount;
    public Object registrationDate;
}
