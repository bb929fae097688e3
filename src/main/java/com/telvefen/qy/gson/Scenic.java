/*
 * Holds one scenic area's data as public fields with no logic, plus nested holders for its
 * specialty goods, sights, restaurants, hotels and ticket types. Gson's @SerializedName is used on
 * the ticket holder, so everywhere else Gson pairs each JSON key with a field of exactly the same
 * name, and renaming a field such as stauts or knowinto leaves it at its default. A key absent
 * from the JSON leaves an int at 0 and a String or List at null. A missing number therefore cannot
 * be told apart from a real 0, and every list needs a null check before iteration.
 */
package com.telvefen.qy.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Scenic {

    public int id;
    public int scenicStoreId;
    public String scenicName;
    public int type;
    public int level;
    /**
     * This is a float, while the order holders in this package keep score as a double and the
     * restaurant and hotel holders keep it as a String, so moving a score between them needs
     * widening or parsing.
     */
    public float score;//评分
    public String attractions;
    public String pictureUrl;
    public String ticketInformation;
    public String city;
    public String knowinto;//注意事项
    public String restaurant;//餐厅
    public String hotel;
    public String travelTools;
    public String specialty;//特产
    public int recommend;//是否推荐
    public String playStrategy;//游玩攻略
    public String beginTime;
    public String endTime;
    public String createDate;
    public String locationName;
    public String locationCode;
    public float ticketPrice;
    public int todayReservation;
    public String textIntroduce;
    public String videoUrl;
    public int buysNum;
    public String videoCover;
    public String note;
    public String pictureCover;
    public int isReservation;
    public int collectionNum;
    public String refundinstructions;
    public int sortField;//排序要求
    public int stauts;
    /**
     * Each element is built as the matching nested holder; a list left unset stays null rather
     * than becoming empty.
     */
    public List<SpecialtyListBean> specialtyList;
    public List<AttractionsListBean> attractionsList;
    public List<RestaurantListBean> restaurantList;
    public List<HotelListBean> hotelList;
    public List<ScenicTicketNumsBean> scenicTicketNums;

    public int isCollection;

    /**
     * 景区特产
     */
    public static class SpecialtyListBean {
        /**
         * Covers the same goods fields as the standalone Specialty class, but with primitives
         * where Specialty uses Object (groupPrice, commissionRatio, courierId, creatorId), so
         * these fields cannot hold null.
         */
        public String address;
        public String dateSoldout;
        public String productLink;
        public String goodsName;
        public String dateIssued;
        public String imageThumb;
        public String imageUrl;
        public String videoUrl;
        public String lable;
        public int goodsReturnType;
        public int storeId;
        public double price;
        public double discountPrice;
        public double groupPrice;
        public int id;
        public int classifyId;
        public int commissionRatio;
        public int courierId;
        public int creatorId;
        public int inventory;
        public int isSale;
        public int invoice;
        public int whetherShow;
        public String productDesc;
        public String productCode;
        public String goodsParam;
        public String returnPromise;
        public int packageMail;
        public int promote;
        public int sloganType;
        public int sorting;
    }

    /**
     * 景区景点
     */
    public static class AttractionsListBean {

        /**
         * Repeats most of the outer Scenic fields, but knowinto, beginTime, endTime, createDate
         * and refundinstructions are Object here, so reading them as text needs a runtime type
         * check and cast first.
         */
        public int id;
        public int scenicStoreId;
        public String scenicName;
        public int type;
        public int level;
        public String attractions;
        public String pictureUrl;
        public String ticketInformation;
        public String hotel;
        public String specialty;//特产
        public String restaurant;//餐厅
        public String playStrategy;//游玩攻略
        public String city;
        public Object knowinto;//注意事项
        public String travelTools;
        public int recommend;//是否推荐
        public String videoUrl;
        public Object beginTime;
        public Object endTime;
        public Object createDate;
        public float ticketPrice;
        public int todayReservation;
        public String textIntroduce;
        public String locationName;
        public String locationCode;
        public int buysNum;
        public String note;
        public int isReservation;
        public Object refundinstructions;
        public int sortField;//排序要求
        public int stauts;
    }

    /**
     * 景区餐饮
     */
    public static class RestaurantListBean {
        /**
         * Price is an int here while the hotel holder keeps price as a double, and both keep score
         * as a String.
         */
        public int price;
        public int id;
        public String label;
        public String recommend;
        public String address;
        public String addressCode;
        public String restaurantName;
        public String createTime;
        public String score;//餐厅评分
        public String type;
        public String introduce;
        public String phone;
        public Object videoUrl;
        public String imageUrl;
    }

    /**
     * 景区酒店
     */
    public static class HotelListBean {

        public int id;
        public String hotelName;
        public int type;
        public double price;
        public String address;
        public String introduce;
        public String recommend;
        public String score;
        public String label;
        public String addressCode;
        public String hotelVideoPath;//视频
        public String hotelPicture;//图片
        public String phone;
    }

    /**
     * 景区门票
     */
    public static class ScenicTicketNumsBean {
        /**
         * Gson fills idX from the JSON key id, and likewise scenicStoreIdX, typeX, ticketPriceX
         * and createDateX from the keys in their annotations; the Java names can change freely,
         * but each annotation value must keep matching its JSON key.
         */
        @SerializedName("id")
        public int idX;
        public int scenicId;
        @SerializedName("scenicStoreId")
        public Object scenicStoreIdX;
        @SerializedName("type")
        public Object typeX;
        public String ticketName;
        /**
         * A float, so it needs a cast before it can serve as a whole count such as a loop bound.
         */
        public float ticketNum;
        @SerializedName("ticketPrice")
        public float ticketPriceX;
        @SerializedName("createDate")
        public String createDateX;
        public String ticketLabel;
        public int ticketSale;
    }
}
