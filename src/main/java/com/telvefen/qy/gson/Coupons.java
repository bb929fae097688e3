/*
 * Holds one user coupon with a usage flag and dates, plus a nested ShopCouponBean describing the
 * shop-side offer.
 */
package com.telvefen.qy.gson;

public class Coupons {

    public int id;
    public int userId;
    public int shopCouponId;
    /**
     * waiverAmount is an int while ShopCouponBean.couponMoney is a double, so only the latter
     * holds a fractional amount.
     */
    public int waiverAmount;
    public int isUse;
    public String createTime;
    public String startTime;
    public String endTime;
    public Object creatorId;
    public ShopCouponBean shopCoupon;
    public Object couponsInfo;

    public static class ShopCouponBean {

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
        public Object creatorId;
        public String remarks;
        public Object isReceive;
        /**
         * reasonNo is a boxed Integer, so it stays null when absent, while the int fields fall
         * back to 0.
         */
        public Integer reasonNo;
    }
}
