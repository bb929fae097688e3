/*
 * Plain data holder for a scenic entry. All fields are public and mutable, and there are no
 * methods or checks. Unset ints read 0 and unset references read null.
 */
package com.telvefen.qy.gson;

public class Landmark {

    public int id;
    public String scenicName;
    public int ticketPrice;
    public int stauts;
    public int type;
    public int buysNum;
    public Object createDate;
    public String textIntroduce;
    public String videoUrl;
    public String pictureUrl;
    /**
     * Typed Object, like createDate and the other Object fields here, so any value fits and
     * readers must check the type and cast.
     */
    public Object knowinto;
    public Object ticketInformation;
    public Object refundinstructions;
    public Object playStrategy;
    public String travelTools;
    public String attractions;
    public String hotel;
    public String restaurant;
    public String specialty;
    public String note;
    public int recommend;
    public int isReservation;
    public int todayReservation;
    public int scenicStoreId;
    public String city;
    public String beginTime;
    public String endTime;
    public String locationName;
    public String locationCode;
    public int sortField;
    public int level;
}
