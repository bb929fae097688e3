/*
 * Holds one specialty goods order: totals and status, delivery and invoice details, the owning
 * store and the ordered goods lines. It matches ShopDetail's shape with some differences: payType
 * is Object, deliveryTime, receiveTime and shopName are String, goodsId is int, and refundStatus
 * is added. Code shared with ShopDetail must convert those fields.
 */
package com.telvefen.qy.gson;

import java.util.List;

//订单列表，特产
public class SpecialtyOrder {

    public Object payType;
    public Object rejectId;
    public int effectiveSign;
    public Object orderUnique;
    public Object beginTime;
    public double totalMoney;
    public Object groupBuying;
    public Object commissionFee;
    public Object seckillNumber;
    public int orderStatus;
    public Object expressCode;
    public String consigneeAddress;
    public Object expressCom;
    public double goodsMoney;
    public String expressLogistics;
    public Object endTime;
    public double deliverMoney;
    public Object deliverType;
    public String deliveryTime;
    public Object phone;
    public String orderRemarks;
    public Object rejectCancelReason;
    public int storeId;
    public String invoiceRise;
    public int isInvoice;
    public int orderType;
    public Object expressId;
    public String createTime;
    public int creatorId;
    public int id;
    public int goodsId;
    public Object needPay;
    public int toPayTime;
    public String receiveTime;
    public double realTotalMoney;
    public String orderNo;
    public String shopName;
    public Object orderSrc;
    public int isPay;
    public String consigneeName;
    public StoreInfoBean storeInfo;
    public Object expressNo;
    /**
     * Each element is one goods line of the order; the list stays null if never set.
     */
    public List<OrderGoodsListBean> orderGoodsList;
    public String consigneePhone;
    /**
     * Object, so its runtime type must be checked before use.
     */
    public Object refundStatus;



    public static class StoreInfoBean {

        public String shopLabel;
        public String shopName;
        public String shopAddress;
        public String createTime;
        public String shopTel;
        public String shopImg;
        public String areaUrl;
        public int isSelf;
        public int id;
        public String serviceEndTime;
        public String areaId;
        public int shopkeeperId;
        public int deleteSign;
        public String shopCompany;
        public String serviceStartTime;
        public int shopStatus;
    }

    public static class OrderGoodsListBean {

        public String goodsSpecnames;
        public String goodsName;
        public int id;
        public int goodsNum;
        public Object cnt;
        public String goodsImg;
        /**
         * Kept alongside goodsPrice. Neither price is derived here from the other or from
         * goodsNum, so a line total is left to the caller.
         */
        public double goodsRealPrice;
        public double goodsPrice;
        public String orderNo;
        public int goodsId;
        public int goodsSpecId;
    }
}
