/*
 * Plain data holder for a recommended product, close to MallHot, but with many numeric fields
 * typed Object, such as sales, promote, groupPrice and creatorId. Callers must check the runtime
 * type before treating these as numbers, since a cast such as (Integer) on a Double throws
 * ClassCastException.
 */
package com.telvefen.qy.gson;

public class RecommendGoods {

    public int id;
    public String goodsName;
    public int classifyId;
    public int packageMail;
    public Object courierId;
    public String imageUrl;
    public String imageThumb;
    public String productDesc;
    public String productCode;
    public int inventory;
    public String dateIssued;
    public String dateSoldout;
    public double price;
    public double discountPrice;
    public Object goodsParam;
    public int goodsReturnType;
    public String returnPromise;
    public String videoUrl;
    public Object sales;
    public Object promote;
    public Object collectNum;
    public Object commentNum;
    public Object groupPrice;
    public String label;
    public int invoice;
    public int isSale;
    public String address;
    public String productLink;
    public Object sloganType;
    public int sorting;
    public Object commissionRatio;
    public int storeId;
    public int whetherShow;
    public Object creatorId;
    public Object integralRequirement;
    public int collectionNum;
    public Object mailPrice;
    public Object integralNum;



}
