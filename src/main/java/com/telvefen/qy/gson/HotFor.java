/*
 * Holds one entry whose integral fields give a points amount, requirement, status, type and money
 * value beside a type code. goodsInfo and scenicSpotInfo carry a linked product and scenic spot,
 * and either is null when its key is missing.
 */
package com.telvefen.qy.gson;

public class HotFor {


    public int id;
    public int goodsId;
    /**
     * integralNum and integralRequirement are ints here but Object inside GoodsInfoBean, so the
     * top-level copy reads 0 when missing while the nested one is null or a Double.
     */
    public int integralNum;
    public int integralRequirement;
    public int integralStatus;
    public int type;
    public String createTime;
    public String updateTime;
    public int integralType;
    public int integralMoney;
    public int creatorId;
    public GoodsInfoBean goodsInfo;
    public ScenicSpotInfoBean scenicSpotInfo;

    public static class GoodsInfoBean {

        public int id;
        public int classifyId;
        public String goodsName;
        public int commissionRatio;
        public int inventory;
        public int sales;
        public double discountPrice;
        /**
         * price is an int but discountPrice is a double. Only discountPrice can hold a value with
         * cents.
         */
        public int price;
        public String dateIssued;
        public String dateSoldout;
        public int isSale;
        public int sorting;
        public int promote;
        public int creatorId;
        /**
         * relationId is a String although the other ids in this bean are ints, so compare it as
         * text.
         */
        public String relationId;
        /**
         * groupPrice and mailPrice are doubles too, so 89.9 or 6.5 keep their fractions.
         */
        public double groupPrice;
        public String imageThumb;
        public String imageUrl;
        public String videoUrl;
        public String goodsParam;
        public String productCode;
        public String address;
        public int packageMail;
        public int goodsReturnType;
        public double mailPrice;
        public int invoice;
        public int collectNum;
        public String returnPromise;
        public String productLink;
        public String productDesc;
        public String label;
        public int sloganType;
        public int commentNum;
        public int collectionNum;
        public int whetherShow;
        public int storeId;
        public int courierId;
        /**
         * These Object fields keep raw JSON values; a number such as 200 arrives as the Double
         * 200.0.
         */
        public Object integralNum;
        public Object integralRequirement;
        public Object membersLevel;
    }

    public static class ScenicSpotInfoBean {

        public int id;
        public String scenicName;
        /**
         * ticketPrice is an int in this bean, unlike the doubles in HotLabel and HomeVideo.
         */
        public int ticketPrice;
        public String pictureUrl;
        public int isReservation;
        public int buysNum;
        public int collectionNum;
        /**
         * pictureCover is Object while pictureUrl and videoCover are Strings, so check its type
         * before using it as a path.
         */
        public Object pictureCover;
        public String videoCover;
        public String videoUrl;
        public String locationName;
        public String locationCode;
        public double score;
        public String sloganType;
        public int level;
        public int type;
        public Object distance;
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
        public String beginTime;
        public String endTime;
        public int todayReservation;
        public String label;
        /**
         * specialtyList is Object like the other list fields, so it holds a raw list or map and
         * not typed items.
         */
        public Object specialtyList;
        public int scenicStoreId;
        public Object attractionsList;
        public String knowInto;
        public String playStrategy;
        public int recommend;
        public String ticketInformation;
    }
}
