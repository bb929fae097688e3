/*
 * Holds one scenic ticket order as public fields, with the booked spot nested as a full copy of
 * its details. Many fields are typed Object, so any value read from them must be type-checked and
 * cast before use. An int field that was never set reads as 0. The nested holder's list fields are
 * Object rather than the typed lists Scenic uses, so its sights, restaurants, hotels and goods
 * cannot be iterated without a cast.
 */
package com.telvefen.qy.gson;

public class ScenicOrder {

    public Object integral;
    public String orderno;
    public double price;
    public String buyersPhone;
    public Object outTime;
    public String createDate;
    public String buyers;
    public int type;
    public int id;
    public Object paySource;
    public String scenicName;
    public String effectiveDate;
    public Object cancel;
    /**
     * An int here, while Scenic's ticket holder keeps its ticket count as a float.
     */
    public int ticketNum;
    public int scenicSpotId;
    public Object areaId;
    public int orderStatus;
    public int comments;
    public Object overOrder;
    public int refund;
    public Object inspectorId;
    public int creatorId;
    public Object cancelId;
    public Object numPeople;
    public Object payWay;
    public Object orderNote;
    public Object inspector;
    public Object areaPath;
    public Object createName;
    public ScenicSpotWithBLOBsBean scenicSpotWithBLOBs;

    public static class ScenicSpotWithBLOBsBean {

        public int id;
        public int scenicStoreId;
        public String scenicName;
        public int type;
        public int level;
        /**
         * A double, where Scenic keeps score as a float.
         */
        public double score;//评分
        public String attractions;
        public String pictureUrl;
        public String ticketInformation;
        public String city;
        public String locationName;
        public String locationCode;
        public String beginTime;
        public String endTime;
        public String createDate;
        public String knowInto;
        public String restaurant;
        public String hotel;
        public String travelTools;
        public String specialty;
        public int recommend;
        public String playStrategy;
        public int buysNum;
        public Object locals;
        public Object isCollection;
        public String note;
        public String videoUrl;
        public String sloganType;
        public int isReservation;
        public int collectionNum;
        /**
         * An int here but Object in ScenicSpotDetail's holder of the same name.
         */
        public int distance;
        public String field3;
        public String field4;
        public int stauts;
        public int todayReservation;
        public double ticketPrice;
        public String pictureCover;
        public String videoCover;
        public String refundInstructions;
        public int sortField;
        public Object attractionsList;
        public Object restaurantList;
        public Object hotelList;
        public Object specialtyList;
        public String textIntroduce;
        public String label;
    }
}
