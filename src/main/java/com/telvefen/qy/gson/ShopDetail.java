package com.telvefen.qy.gson;

import java.util.List;

/**
 * 商品订单详情实体类
 */

public class ShopDetail {

    /**
     * Object fields take any JSON type: null, String, Double for numbers, Boolean, a map or a
     * list.
     */
    public int payType; //支付方式设定
    public int effectiveSign; //失效标志
    public String consigneeAddress; //订单详细
    public Object rejectId;
    public Object orderUnique;//订单独一性
    public Object goodsId;//商品id
    public double goodsMoney;//商品金额
    public String expressLogistics;//物流信息
    public Object endTime;//结束时间
    public int shopCouponId;//优惠卷ID
    public double deliverMoney;//运费
    public Object deliverType;
    public Object deliveryTime;// 派单时间
    public String orderRemarks;//订单的备注
    public int isPay;// 是否支付 1支付 0 未支付
    /**
     * A millisecond timestamp exceeds int range and fails the parse.
     */
    public int toPayTime;//支付时间
    public int storeId;//所属店铺Id
    public List<OrderGoodsListBean> orderGoodsList;
    public int orderType;//订单类型
    public Object expressId;//快递运单号
    public String createTime;//订单创建时间
    public int creatorId;
    public int id;
    public Object needPay;
    public Object receiveTime;
    /**
     * Taken as sent: for example, goodsMoney 100.0 and deliverMoney 8 are expected to give 108.0,
     * but nothing here checks it.
     */
    public double realTotalMoney;//商品的实际总金额=商品金额+运费
    public String orderNo;//订单唯一编号
    public Object expressCom;//快递公司
    public String consigneeName;//收货人名称
    public Object shopName; //所属店铺名称
    public Object orderSrc; //订单来源
    public int isInvoice; //是否开具发票 1是开具，0是不开具
    public String consigneePhone;//联系电话
    public Object beginTime;
    public double totalMoney; //订单的总金额
    public Object groupBuying; //团购
    public Object commissionFee;//佣金
    public Object seckillNumber;//秒杀数
    /**
     * Values beyond 0 to 4 still parse, so display code needs a fallback.
     */
    public int orderStatus; //订单状态 0待付款 1待发货 2待收货 3已完成 4关闭
    public Object expressCode; //快递编码
    public StoreInfoBean storeInfo; //店铺信息
    public Object rejectCancelReason;
    public String invoiceRise; //发票抬头
    public Object expressNo;//运单号码
    public Object phone;//电话

    public static class StoreInfoBean {

        public String shopLabel; //店铺标签
        public String shopName; //店铺名称
        public String shopAddress; //店铺详细地址
        public String createTime;//创建时间
        public String shopTel; //店铺联系电话
        public String shopImg; //店铺图片
        public String areaUrl;//城市Id路径
        public int isSelf; //是否自营
        public int id;//店铺Id
        public String serviceEndTime;//营业结束时间
        public String areaId; //所在地城市ID
        public int shopkeeperId;//店主ID
        public int deleteSign;//删除标记
        public String shopCompany;//公司名称
        public String serviceStartTime;//店铺营业开始时间
        public int shopStatus;//店铺状态
    }

    public static class OrderGoodsListBean {

        public String goodsSpecnames;//商品规格名称
        public String goodsName;//商品名称
        public int id;//ID
        public int goodsNum;//商品数量
        public Object cnt;
        public String goodsImg;//商品图片
        public double goodsRealPrice;//商品的实际金额
        public double goodsPrice;//商品原价
        public String orderNo;//订单唯一编号
        public int goodsId;//商品Id
        public int goodsSpecId;//商品规格Id
    }
}
