/*
 * Holds one timed sale offer: beginTime and endTime bound it, seckillNumber and seckillSoldNunber
 * give counts, and shopGoods carries the product. Three lists carry promotions, coupons and
 * per-spec prices; each is null when its key is missing, so check before iterating.
 */
package com.telvefen.qy.gson;

import java.util.List;

public class KillDetail {


    public int id;
    public String beginTime;
    public String endTime;
    public int shopId;
    public String shopName;
    public int seckillNumber;
    /**
     * The field keeps the spelling seckillSoldNunber, so it only fills when the JSON key matches
     * exactly.
     */
    public int seckillSoldNunber;
    public int scoreValue;
    public int goodsId;
    public int isBuys;
    public int seckillType;
    public int seckillnperId;
    public int isCollection;
    public String createTime;
    public int creatorId;
    /**
     * collectionNum is Object here but an int inside ShopGoodsBean, so this value arrives as a
     * Double or null.
     */
    public Object collectionNum;
    public ShopGoodsBean shopGoods;
    public List<PromotionListBean> promotionList;
    public List<ShopCouponListBean> shopCouponList;
    public List<GoodsSpecidListBean> goodsSpecidList;

    public static class ShopGoodsBean {

        public int id;
        public int classifyId;
        public String goodsName;
        public int commissionRatio;
        public int inventory;
        public int sales;
        public double discountPrice;
        /**
         * Unlike HotFor.GoodsInfoBean, price is a double here, so 99.5 keeps its cents.
         */
        public double price;
        public int isSale;
        public int sorting;
        public int promote;
        public int creatorId;
        public double groupPrice;
        public String imageThumb;
        public String imageUrl;
        public String videoUrl;
        public String goodsParam;
        public String productCode;
        public String address;
        public int packageMail;
        public int goodsReturnType;
        public double mailPrice;
        public int invoice;
        public int collectNum;
        public String returnPromise;
        public String productLink;
        public String productDesc;
        public String label;
        public int sloganType;
        public int commentNum;
        public int collectionNum;
        public int whetherShow;
        public int storeId;
        public int courierId;
        public Object integralRequirement;
        public Object integralNum;
        public String dateIssued;
        public String dateSoldout;
    }

    public static class GoodsSpecidListBean {

        public int id;
        public int goodsId;
        public String specName;
        public int specInventory;
        /**
         * specPrice is a double for each spec, and specInventory reads as 0 when missing.
         */
        public double specPrice;
        public String pictureUrl;
        public String videoUrl;
        public String createTime;
    }

    public static class PromotionListBean {

        public int id;
        public int shopId;
        public int shopType;
        public double promotionMoney;
        public double promotionFullMoney;
        public String beginTime;
        public String endTime;
        public String createTime;
        public int creatorId;
        public String remarks;
    }

    /**
     * Same keys as Coupons.ShopCouponBean, except that creatorId is an int and reasonNo is Object
     * rather than Integer, so a numeric reasonNo arrives as a Double.
     */
    public static class ShopCouponListBean {

        public int id;
        public int shopId;
        public int goodsId;
        public int couponType;
        public int totalNum;
        public double couponMoney;
        public int surplusNum;
        public double couponFullMoney;
        public String beginDate;
        public String endDate;
        public String createTime;
        public int creatorId;
        public String remarks;
        public Object isReceive;
        public Object reasonNo;
    }
}
