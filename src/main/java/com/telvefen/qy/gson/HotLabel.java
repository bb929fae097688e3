/*
 * Holds one scenic-spot entry with price, score, counters and text; the list-like fields and
 * distance stay Object so their JSON values are kept raw.
 */
package com.telvefen.qy.gson;

public class HotLabel {

    public int id;
    public String scenicName;
    /**
     * ticketPrice and score are doubles, so 35.5 keeps its fraction; a missing key reads as 0.0,
     * the same as a zero price.
     */
    public double ticketPrice;
    public Object pictureCover;
    public int isReservation;
    public String videoCover;
    public String videoUrl;
    public String label;
    public double score;
    public int buysNum;
    public int collectionNum;
    public int sortField;
    public String beginTime;
    public String endTime;
    public int todayReservation;
    public Object isCollection;
    public String sloganType;
    public int stauts;
    public String createDate;
    public String locationCode;
    public int level;
    public int type;
    public String locationName;
    public String attractions;
    public String travelTools;
    public String restaurant;
    public String hotel;
    public String city;
    public String specialty;
    public Object attractionsList;
    public Object hotelList;
    public Object restaurantList;
    public Object distance;
    public String note;
    public String field3;
    public String field4;
    public int scenicStoreId;
    public int recommend;
}
