/*
 * Plain data holder for one product's full detail. It has public mutable fields and three nested
 * lists of beans, for specs, store coupons and single-product coupons. Its only logic is a
 * toString on the spec bean. A list missing from the data is null, not empty, so check for null
 * before iterating.
 */
package com.telvefen.qy.gson;

import java.util.List;

public class ProductDetail {

    public String address;
    public int classifyId;
    public int collectNum;//关注数
    public int collectionNum;
    public int commentNum;
    public int commissionRatio;
    public int courierId;
    public int creatorId;
    public String dateIssued;
    public String dateSoldout;
    public double discountPrice;//折后价格
    public String goodsName;
    public String goodsParam;
    public int goodsReturnType;
    public double groupPrice;//团购价

    public int id;
    public String imageThumb;
    public String imageUrl;
    /**
     * Object-typed, like integralRequirement, so any value fits and callers must check its type
     * before casting.
     */
    public Object integralNum;
    public Object integralRequirement;
    public int inventory;
    public int invoice;
    /**
     * Kept apart from collectNum and collectionNum above; nothing here keeps these fields
     * consistent.
     */
    public int isCollection;
    public int isSale;
    public String label;//标签,多个标签之间用逗号分隔
    public double mailPrice;//邮费
    public int packageMail;
    public double price;//原价格

    public String productCode;
    public String productDesc;
    public String productLink;
    public int promote;
    public String returnPromise;
    public int sales;
    public int sloganType;
    public int sorting;
    public int storeId;
    public String videoUrl;
    public int whetherShow;
    /**
     * Each of the three lists may be null or empty, and nothing here ties their goodsId values to
     * this product's id.
     */
    public List<DiscountStoresListBean> discountStoresList;

    public List<ShopGoodsSpecListBean> shopGoodsSpecList;

    public List<SingleProductDiscountListBean> singleProductDiscountList;

    /**
     * One purchasable spec of the product, whose stock and price are held apart from the
     * product-level inventory and price.
     */
    public static class ShopGoodsSpecListBean {

        public int id;
        public int goodsId;
        public String specName;
        public int specInventory;
        public double specPrice;
        public String createTime;
        public String pictureUrl;
        public String videoUrl;

        @Override
        public String toString() {
            // Returns text such as ShopGoodsSpecListBean{id=1, goodsId=5, specName='Red', ...};
            // strings are quoted and a null prints as 'null'.
            return "ShopGoodsSpecListBean{" +
                    "id=" + id +
                    ", goodsId=" + goodsId +
                    ", specName='" + specName + '\'' +
                    ", specInventory=" + specInventory +
                    ", specPrice=" + specPrice +
                    ", createTime='" + createTime + '\'' +
                    ", pictureUrl='" + pictureUrl + '\'' +
                    ", videoUrl='" + videoUrl + '\'' +
                    '}';
        }
    }


    /**
     * Store coupon entry with amounts held as doubles and isReceive as an Object.
     */
    public static class DiscountStoresListBean {
                   public int id;
                   public int shopId;
                   public int goodsId;
                   public int totalNum;
                   public int surplusNum;
                   public double couponFullMoney;
                   public double couponMoney;
                   public String beginDate;
                   public String endDate;
                   public String remarks;
                   public Object isReceive;
                   public Object reasonNo;
                   public int couponType;
                   public int creatorId;
                   public String createTime;
    }

    /**
     * Coupon bound to one product. Its amounts are ints, unlike the doubles in
     * DiscountStoresListBean, so code comparing the two must convert; it also adds couponName.
     */
    public static class SingleProductDiscountListBean {
        public int id;
        public int shopId;
        public int goodsId;
        public int totalNum;
        public int surplusNum;
        public int couponFullMoney;
        public int couponMoney;
        public String beginDate;
        public String endDate;
        public String remarks;
        public int isReceive;
        public Object reasonNo;
        public int couponType;
        public int creatorId;
        public String createTime;
        public String couponName;
    }
}
