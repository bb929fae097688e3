/*
 * Holds a follow relation between userId and followId, with page and pageSize for paging and a
 * nested UserInfoBean for profile data.
 */
package com.telvefen.qy.gson;

public class Focus {


    public int id;
    public int userId;
    public int page;
    public int pageSize;
    public int followId;
    public int together;
    public UserInfoBean userInfo;

    public static class UserInfoBean {

        public int loginId;
        public String loginPhone;
        public String loginPwd;
        public String infoIcon;
        public String infoSex;
        public String infoNickname;
        public String infoBirthday;
        public String infoSignature;
        public String infoManifesto;
        public String infoHome;
        /**
         * infoIntegral and infoQyid are ints, so a missing key reads as 0, not null.
         */
        public int infoIntegral;
        public int infoQyid;
    }
}
