/*
 * Plain data holder for a shop item as listed, with public mutable fields, no methods and no
 * checks. Prices are doubles, and stock, sales and counts are ints that read 0 when absent.
 */
package com.telvefen.qy.gson;

public class MallHot {

    public int id;
    public String goodsName;
    public int classifyId;
    public int packageMail;
    public int courierId;
    public String imageUrl;
    public String imageThumb;
    public String productDesc;
    public String productCode;
    public int inventory;
    public String dateIssued;
    public String dateSoldout;
    public double price;
    public double discountPrice;
    public String goodsParam;
    public int goodsReturnType;
    public String returnPromise;
    public String videoUrl;
    public int sales;
    public int promote;
    public int collectNum;
    public int commentNum;
    public double groupPrice;
    /**
     * Spelled lable here and label in ProductDetail and RecommendGoods, so copying between these
     * types needs explicit mapping.
     */
    public String lable;
    public int invoice;
    public int isSale;
    public String address;
    public String productLink;
    public int sloganType;
    public int sorting;
    public int commissionRatio;
    public int storeId;
    public int whetherShow;
    public int creatorId;

}
