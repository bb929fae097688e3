/*
 * Holds one specialty goods item as public fields. Several fields are Object, so they need a type
 * check and cast before numeric use.
 */
package com.telvefen.qy.gson;

public class Specialty {


    public String address;
    public String dateSoldout;
    public String productLink;
    public String goodsName;
    public String dateIssued;
    public String imageThumb;
    public String label;
    public int goodsReturnType;
    public int storeId;
    public double price;
    public int id;
    public int inventory;
    public int invoice;
    public int whetherShow;
    public int packageMail;
    public int collectionNum;
    public String returnPromise;

    public int sorting;
    public int isSale;
    /**
     * This is an Integer, not an int, so it can be null, and unboxing a null into an int throws
     * NullPointerException.
     */
    public Integer sales;
    public Object courierId;
    public Object groupPrice;
    public String productCode;
    public int classifyId;
    public Object promote;
    public double discountPrice;
    public Object commissionRatio;
    public Object mailPrice;
    public Object sloganType;
    public Object commentNum;
    public Object collectNum;
    public Object relationId;
    public Object creatorId;
}
