/*
 * Holds one saved item: userId and recnoId name the owner and the target, type is a plain code,
 * and scenicInfo carries full scenic-spot details or stays null when absent.
 */
package com.telvefen.qy.gson;

public class Collect {


    public int id;
    public int userId;
    public int type;
    public int recnoId;
    public String createdate;
    public ScenicInfoBean scenicInfo;

    /**
     * Unlike the same-named bean in Collection, this one uses concrete types such as double
     * ticketPrice, int isReservation and String label. As a result, text where a number is
     * expected fails to parse instead of being kept as Object.
     */
    public static class ScenicInfoBean {

        public int id;
        public String scenicName;
        /**
         * ticketPrice and score are doubles, so 19.9 keeps its fraction, and a missing key reads
         * as 0.0.
         */
        public double ticketPrice;
        public String pictureUrl;
        public int isReservation;
        public String videoUrl;
        public int buysNum;
        public int collectionNum;
        public String locationName;
        public String locationCode;
        public double score;
        public String sloganType;
        public int level;
        public int type;
        /**
         * distance is Object, so a JSON number lands as a Double and a missing key stays null.
         */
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
        public String field3;
        public String field4;
        public Object isCollection;
        public Object hotelList;
        public Object restaurantList;
        public String refundInstructions;
        public String note;
        public String videoCover;
        public String ticketInformation;
        public String knowInto;
        public String playStrategy;
        public String label;
        public String beginTime;
        public String endTime;
        public int todayReservation;
        public Object attractionsList;
        public int scenicStoreId;
        public String pictureCover;
        public int recommend;
    }
}
