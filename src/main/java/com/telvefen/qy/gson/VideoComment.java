/*
 * Plain data holder for one comment on a video, with public mutable fields and no methods; nested
 * static classes carry the commenter's user info and a list of replies, each reply wrapping its
 * own record, its author's info and display text. Unset int fields read as 0, booleans as false
 * and references as null.
 */
package com.telvefen.qy.gson;

import java.util.List;

public class VideoComment {

    public int id;
    public int fromUid;
    public String content;
    public String createdate;
    public int likeCounts;
    public UserInfoBean userInfo;
    public int videoId;
    public Object video;
    public String friendIds;
    public boolean giveLike;
    public String date;
    /**
     * May be null when never assigned; each entry pairs a reply record with the info of the user
     * who wrote it.
     */
    public List<ReplyListBean> replyList;

    public static class UserInfoBean {

        public int loginId;
        public String infoIcon;
        public String infoNickname;

    }

    public static class ReplyListBean {

        public ReplyBean reply;
        public boolean giveLike;
        public String nickname;
        public ReplyUserInfoBean replyUserInfo;
        public String dateTime;

        public static class ReplyBean {

            public int id;
            public int type;
            public String content;
            public int comentsId;
            public int fromUid;
            public String createDate;
            public int likeCounts;
            public int toUid;
            public String friendIds;

        }

        public static class ReplyUserInfoBean {

            public int loginId;
            public String infoIcon;
            public String infoNickname;

        }
    }


}
