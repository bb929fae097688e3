/*
 * Holds the data for an order being submitted: one amount summary plus a list of per-store order
 * entries. Each entry bundles a delivery address, the store, a coupon list and one chosen
 * specification with its goods record nested inside it. No member computes anything, so the totals
 * in CalculationAmountBean are whatever was stored and are never recomputed from the entries.
 * Shops has a similar shape but keeps specifications as a list and splits coupons into two lists,
 * so the two classes are not interchangeable.
 */
package com.telvefen.qy.gson;

import java.util.List;

/**
 * 订单提交
 */

public class Shop {
    public CalculationAmountBean calculationAmount;
    public List<OrderEditBean> orderEdit;

    public static class CalculationAmountBean {
        /**
         * Following the comments below, a MoneyAll of 100.0 and a freightMoneyAll of 12.5 give a
         * goodsMoneyAll of 112.5. Nothing in this class enforces that sum.
         */
        public double MoneyAll;//商品总金额
        public double freightMoneyAll;//商品总运费
        public double goodsMoneyAll;//订单总金额 = 商品总金额 +运费
    }

    public static class OrderEditBean {

        /**
         * Pairs with the single specification held in specificationGoodsList.
         */
        public int number;//规格ID数量
        public ShopAddressListBean shopAddressList;//收货地址
        public StoreInfoBean storeInfo;//店铺信息
        /**
         * Stays null rather than empty when never set.
         */
        public List<ShopCouponsListBean> shopCouponsList;
        /**
         * Despite the List in its name, this holds exactly one object, whereas Shops.OrderEditBean
         * keeps a real list here.
         */
        public SpecificationGoodsListBean specificationGoodsList;

        public static class SpecificationGoodsListBean {


            public int id;
            public String specName;
            public String specUnit;//单位
            public String specCode;//规格编码
            public int specInventory;//规格库存
            public int specStatus;//规格状态
            public String videoUrl;
            public double specPrice;//规格价格
            public int goodsId;
            public String pictureUrl;
            public String createTime;
            public ShopGoodsBean shopGoods;

            public static class ShopGoodsBean {

                public int id;
                public int storeId;
                public int classifyId;

                public String goodsName;
                public String productCode;//产品编码
                public int inventory;//库存
                public int sales;//销量
                public String label;//标签
                public String address;//发货地址
                public int courierId;//快递员ID

                public int packageMail;//是否包邮1包邮，0不包邮
                public String relationId;
                public double price;//商品价格
                public String dateIssued;//发布时间
                public String dateSoldout;//下架时间
                public int goodsReturnType;//退货类型
                public String returnPromise;//退货描述
                public int invoice;//是否开发票0 不开具，1开具
                public String productLink;//商品链接
                public String productDesc;//产品描述
                public String videoUrl;//视屏编号
                public String imageUrl;//图片编号
                public String imageThumb;//商品缩略图
                public int sloganType;//标签类型
                public double discountPrice;//折扣价
                public double groupPrice;//拼购价格
                public int collectionNum;//商品收藏数
                public int commentNum;//商品评论次数
                public int commissionRatio;//提成比例
                public String goodsParam;
                public int creatorId;//创建人
                public int sorting;//排序
                public int isSale;//是否上架1上架0下架
                public Object integralRequirement;//积分兑换商品
                public Object integralNum;//积分兑币
                public int whetherShow;//是否在小程序显示
                public int collectNum;//商品收藏数（暂时性）
                public double mailPrice;
                public int promote;//推广
                /**
                 * Like the two integral fields above, this is Object, so its runtime type must be
                 * checked before use.
                 */
                public Object membersLevel;
            }
        }

        public static class ShopCouponsListBean {

            public int id;
            public String beginDate;
            public String endDate;
            /**
             * The coupon amounts are int here but double in Shops, so an amount such as 9.5 fits
             * only the Shops holder.
             */
            public int couponFullMoney;//优惠券满几元可用
            public Object couponName;//优惠券名称
            public int couponType;//优惠券类型
            public int couponMoney;//优惠券面额（金额）
            public int totalNum;//优惠券总数
            public int surplusNum;//优惠券剩余数
            public Object reasonNo;
            public int shopId;
            public Object creatorId;
            public int goodsId;
            public String remarks;
            public Object isReceive;//是否领取
            public String createTime;//创建时间
        }

        public static class ShopAddressListBean {

            /**
             * Has the same fields as the top-level ShopAddress, but this nested class is not
             * Serializable, so converting between the two means copying field by field.
             */
            public String areaIdPath;//城市编码路径
            public String createTime;
            public String consigneeName;
            public int isDefault;
            public String areaId;//城市Id
            public String consigneePhone;//手机号
            public String address;//收货详细地址
            public int id;
            public int type;
            public int userId;
            public int effectiveState;
        }

        public static class StoreInfoBean {

            public String areaId;//地区Id检索
            public String areaUrl;//城市Id路径
            public String createTime;//创建时间
            public String shopTel;//店铺电话
            public String shopLabel;//店铺标签
            public int deleteSign;//删除标记
            public String serviceEndTime;//营业结束时间
            public int shopStatus;//店铺状态0审核中，1开启，2关闭
            public String shopName;//店铺名称
            public String shopAddress;//店铺地址
            public String shopCompany;//店铺公司
            public String serviceStartTime;//营业开始时间
            public String shopImg;//店铺logo
            public int shopkeeperId;//店主Id
            public int id;//店铺Id
            public int isSelf;//是否自营
        }
    }
}
