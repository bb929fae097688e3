/*
 * Holds one scenic order's detail as public fields, with the booked spot nested, in much the same
 * shape as ScenicOrder but with different types. Here type and refund are Object instead of int,
 * and the status field is named orderStauts rather than orderStatus. Code that moves data between
 * the two classes must map that name and convert those fields by hand. The nested
 * ScenicSpotWithBLOBsBean is a separate class from ScenicOrder's despite the shared name, so one
 * cannot be assigned to the other.
 */
package com.telvefen.qy.gson;

public class ScenicSpotDetail {

    public int creatorId;
    public double price;
    public String scenicName;
    public String orderno;
    public String buyersPhone;
    public Object inspector;
    public int comments;
    public Object type;
    public Object outTime;
    public String createDate;
    /**
     * Named orderStauts, so code written against ScenicOrder's orderStatus will not compile
     * against this class unchanged.
     */
    public int orderStauts;
    public String buyers;
    public int id;
    public Object createName;
    public Object paySource;
    public String effectiveDate;
    public Object cancel;
    public int ticketNum;
    public int scenicSpotId;
    public Object areaId;
    public Object overOrder;
    public Object refund;
    public Object inspectorId;
    public Object cancelId;
    public Object numPeople;
    public Object payWay;
    public Object orderNote;
    public Object integral;
    public Object areaPath;
    public ScenicSpotWithBLOBsBean scenicSpotWithBLOBs;

    public static class ScenicSpotWithBLOBsBean {

        public String attractions;
        public int collectionNum;
        public Object attractionsList;
        public String city;
        public int todayReservation;
        public Object restaurantList;
        public String field3;
        public String travelTools;
        public int isReservation;
        public String locationCode;
        public Object hotelList;
        public double ticketPrice;
        public int level;
        public String scenicName;
        public int buysNum;
        public String knowInto;
        public String restaurant;
        public String endTime;
        public int id;
        public String refundInstructions;
        public String playStrategy;
        public String field4;
        public double score;
        public int sortField;
        public int scenicStoreId;
        public String sloganType;
        public String pictureCover;
        public int recommend;
        public String locationName;
        public String hotel;
        public String specialty;
        public Object specialtyList;
        public String note;
        public int type;
        public String videoCover;
        public int stauts;
        public String pictureUrl;
        public Object isCollection;
        public String ticketInformation;
        /**
         * Object here where ScenicOrder's holder uses int, so a numeric distance must be cast
         * before any arithmetic.
         */
        public Object distance;
        public String label;
        public String createDate;
        public String textIntroduce;
        public String videoUrl;
        public String beginTime;
    }
}
