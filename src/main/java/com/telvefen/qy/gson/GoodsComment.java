/*
 * Holds one product review with scores and an image path, its author in UserInfoBean, replies in
 * relpy and follow-up reviews in additionalReview. RelpyBean repeats the review fields with its
 * own author bean, while AdditionalReviewBean drops goodsId and the author and adds shopId.
 */
package com.telvefen.qy.gson;

import java.util.List;

public class GoodsComment {

    public int id;
    public int goodsId;
    public int parentId;
    public int labelId;
    public String commentsContents;
    /**
     * The three scores are ints, so a 4.5 rating fails to parse and a missing score reads as 0.
     */
    public int commodityScore;
    public int serviceScore;
    public int logisticsScore;
    public int additionalEvaluation;
    public int commentsStatus;
    public String commentsImagePath;
    public String createTime;
    public int creatorId;
    public int commentType;
    public UserInfoBean userInfo;
    /**
     * The key is spelled relpy, so this list only fills if the JSON uses that exact spelling; both
     * lists are null when absent.
     */
    public List<RelpyBean> relpy;
    public List<AdditionalReviewBean> additionalReview;

    public static class UserInfoBean {

        public String infoIcon;
        public String infoNickname;
        public int loginId;
    }

    public static class RelpyBean {

        public int id;
        public int goodsId;
        public int parentId;
        public int labelId;
        public String commentsContents;
        public String commentsImagePath;
        public int commodityScore;
        public int serviceScore;
        public int logisticsScore;
        public int additionalEvaluation;
        public int commentsStatus;
        public String createTime;
        public int creatorId;
        public int commentType;
        public UserInfoBeanX userInfo;

        public static class UserInfoBeanX {

            public int loginId;
            public String infoNickname;
            public String infoIcon;
        }
    }

    public static class AdditionalReviewBean {

        public int id;
        public int parentId;
        public int labelId;
        public String commentsContents;
        public String commentsImagePath;
        public int commodityScore;
        public int serviceScore;
        public int logisticsScore;
        public int additionalEvaluation;
        public int commentsStatus;
        public String createTime;
        public int creatorId;
        public int commentType;
        public int shopId;
    }
}
