/*
 * Flat data holder for one goods item with prices, stock, sales, flags and image and video paths,
 * plus one selection flag; prices are double, so sums carry binary rounding.
 */
package com.telvefen.qy.gson;

public class Wish {

    public int id;
    public String relationId;
    public String productCode;
    public String goodsName;
    public String productDesc;
    public String imageUrl;
    public String imageThumb;
    public String videoUrl;
    public int isSale;
    public int courierId;
    public double discountPrice;
    public int goodsReturnType;
    public int inventory;
    public int collectNum;
    public String label;
    public int promote;
    public double groupPrice;
    public int packageMail;
    public int commissionRatio;
    public int classifyId;
    public int sorting;
    public int commentNum;
    public double mailPrice;
    public String returnPromise;
    public int creatorId;
    public String goodsParam;
    public double price;
    public int sloganType;
    public int whetherShow;
    public int storeId;
    public String address;
    public int sales;
    public int collectionNum;
    public int invoice;
    public String dateSoldout;
    public String dateIssued;
    public Object integralNum;
    public Object integralRequirement;
    public String productLink;

    /**
     * The one field with an initializer and apart from the item data; it starts false on every new
     * instance and is changed only by code outside this class.
     */
    public boolean isSelect = false;
}
