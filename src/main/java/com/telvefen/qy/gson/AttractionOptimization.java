/*
 * Holds one scenic-spot record: typed fields carry names, a price, counts and text, while many
 * others are Object so whatever JSON value arrives is kept as it is.
 */
package com.telvefen.qy.gson;

public class AttractionOptimization {
    public int id;
    public String scenicName;
    /**
     * ticketPrice and score are floats, so a value such as 12.5 keeps its fraction.
     */
    public float ticketPrice;
    public int buysNum;
    public int collectionNum;
    public int stauts;
    public String pictureCover;
    public String videoCover;
    public Object videoUrl;
    public String locationName;
    public String locationCode;
    public float score;
    public Object sloganType;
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

    /**
     * Under Gson these Object fields receive null, a String, a Double for any number, a map or a
     * list, so check the type before casting.
     */
    public Object beginTime;
    public Object endTime;
    public Object recommend ;
    public Object sortField;
    public Object attractionsList;
    public Object isCollection;
    public Object restaurantList;
    public Object hotelList;
    public Object todayReservation;
    public Object scenicStoreId;
    public Object note;

    public Object label;
    public Object isReservation;

}
