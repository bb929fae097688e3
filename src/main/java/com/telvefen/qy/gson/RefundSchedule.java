/*
 * Plain data holder for a refund request with its order nested inside. RefundSchedule holds one
 * ShopOrderListBean, which holds a StoreInfoBean and a list of OrderGoodsListBean lines. All
 * fields are public and mutable with no logic. Nested references are null when absent, so each
 * level needs a null check before reading deeper.
 */
package com.telvefen.qy.gson;

import java.util.List;

public class RefundSchedule {

    public int id;
    public int orderId;
    public String createTime;
    public Object refundOrderNo;
    public int refundReson;
    public int refundStatus;
    public double backMoney;
    /**
     * Holds a single order despite the List in its type name; store and goods data are reached
     * through this reference.
     */
    public ShopOrderListBean shopOrderList;

    public static class ShopOrderListBean {

        public int id;
        public String orderNo;
        public int storeId;
        public int orderType;
        public Object groupBuying;
        public Object seckillNumber;
        public Object goodsId;
        public String orderRemarks;
        public int shopCouponId;
        public Object orderUnique;
        public Object shopName;
        /**
         * Money amounts here, and backMoney above, are doubles, so decimal amounts are
         * approximations and comparing totals with == can fail; 0.1 + 0.2 gives
         * 0.30000000000000004.
         */
        public double goodsMoney;
        public double realTotalMoney;
        public double totalMoney;
        public double deliverMoney;
        public String consigneeName;
        public String consigneePhone;
        public String consigneeAddress;
        public Object commissionFee;
        public Object deliverType;
        public int orderStatus;
        public int payType;
        public Object phone;
        public int isInvoice;
        public String invoiceRise;
        public int isPay;
        public String createTime;
        public Object endTime;
        public int effectiveSign;
        public int creatorId;
        public Object beginTime;
        public Object deliveryTime;
        public Object receiveTime;
        public Object rejectId;
        public Object rejectCancelReason;
        public Object orderSrc;
        public Object needPay;
        public int toPayTime;
        public Object expressId;
        public Object expressCom;
        public Object expressCode;
        public String expressLogistics;
        public Object expressNo;
        public StoreInfoBean storeInfo;
        /**
         * Goods lines of the order; null when absent, and possibly empty.
         */
        public List<OrderGoodsListBean> orderGoodsList;

        public static class StoreInfoBean {
            public int id;
            public String createTime;
            public String shopName;
            public String shopTel;
            public String shopLabel;
            public String shopAddress;
            public String shopImg;
            public String shopCompany;
            public String areaId;
            public String areaUrl;
            public int shopkeeperId;
            public int shopStatus;
            public String serviceStartTime;
            public String serviceEndTime;
            public int deleteSign;
            public int isSelf;
         }

        /**
         * One goods line. goodsPrice and goodsRealPrice are kept apart, and nothing here derives
         * one from the other or from goodsNum.
         */
        public static class OrderGoodsListBean {
            public int id;
            public String orderNo;
            public int goodsId;
            public int goodsNum;
            public String goodsName;
            public double goodsPrice;
            public Object cnt;
            public int goodsSpecId;
            public String goodsSpecnames;
            public double goodsRealPrice;
            public String goodsImg;
        }
    }
}
