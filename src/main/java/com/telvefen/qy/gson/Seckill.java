/*
 * Holds one flash-sale entry as public fields, with the goods on sale nested in ShopGoodsBean. Its
 * beginTime is Object while endTime is a String, so the two bounds must be read in different ways.
 */
package com.telvefen.qy.gson;

/**
 * 秒杀
 */

public class Seckill {

    public Object beginTime;
    public int id;
    /**
     * Both this and seckillNumber are plain ints, so either one reads as 0 when unset, never null.
     */
    public int seckillSoldNunber;
    public int creatorId;
    public int goodsId;
    public int seckillNumber;
    public String endTime;
    public int shopId;
    public String createTime;
    public int scoreValue;
    public String shopName;
    public int collectionNum;
    public int isCollection;

    public ShopGoodsBean shopGoods;

    public static class ShopGoodsBean {

        /**
         * Unlike ShopGood, several ids and flags here such as storeId, creatorId and promote are
         * Object, so they need a type check before numeric use.
         */
        public String address;
        public Object parameterId;
        public double price;
        public String dateIssued;
        public int packageMail;
        public Object promote;
        public Object courierId;
        public Object creatorId;
        public Object productCode;
        public String productDesc;
        public String imageUrl;
        public int sloganType;
        public String imageThumb;
        public int id;
        public String productLink;
        public Object dateSoldout;
        public String goodsName;
        public int isSale;
        public int invoice;
        public int goodsReturnType;
        public Object returnPromise;
        public Object whetherShow;
        public int classifyId;
        public Object storeId;
        public Object commissionRatio;
        public double discountPrice;
        public int inventory;
        public Object videoUrl;
        public double groupPrice;
    }
}
