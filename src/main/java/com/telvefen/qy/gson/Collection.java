/*
 * Holds one saved item with the same keys as Collect, but musicInfo and videoInfo are untyped
 * slots and ScenicInfoBean is loosely typed.
 */
package com.telvefen.qy.gson;

public class Collection {

    public int id;
    public int userId;
    public int type;
    public int recnoId;
    public String createdate;
    public ScenicInfoBean scenicInfo;
    /**
     * When present, musicInfo and videoInfo hold the raw JSON as a map or list, not typed beans.
     */
    public Object musicInfo;
    public Object videoInfo;

    /**
     * Most fields here are Object: ticketPrice or score arrive as a Double when numeric, as a
     * String when quoted and as null when missing. Casting to int or String without a check throws
     * ClassCastException.
     */
    public static class ScenicInfoBean {

        public int id;
        public String scenicName;
        public String pictureUrl;
        public String locationName;
        public Object recommend;
        public Object videoCover;
        public Object videoUrl;
        public Object label;
        public Object score;
        public Object ticketPrice;
        public Object isReservation;
        public int collectionNum;
        public Object sortField;
        public Object beginTime;
        public Object endTime;
        public int buysNum;
        public Object todayReservation;
        public Object isCollection;
        public Object sloganType;
        public int stauts;
        public String createDate;
        public String locationCode;
        public int level;
        public int type;
        public String attractions;
        public String travelTools;
        public String restaurant;
        public String hotel;
        public String city;
        public String specialty;
        public String textIntroduce;
        public Object attractionsList;
        public Object hotelList;
        public Object restaurantList;
        public Object refundInstructions;
        public Object note;
        public Object ticketInformation;
        public Object knowInto;
        public Object playStrategy;
        public Object scenicStoreId;
    }
}
