/*
 * Holds one entry linking userId to blackUid, with a nested UserInfoBean that gives a nickname and
 * icon.
 */
package com.telvefen.qy.gson;

public class Black {

    public int id;
    public int userId;
    public int type;
    public String createdate;
    public int blackUid;
    public UserInfoBean userInfo;

    public static class UserInfoBean {
        public int loginId;
        public String infoNickname;
        public String infoIcon;
    }
}
