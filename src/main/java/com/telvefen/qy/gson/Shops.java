package com.telvefen.qy.gson;

import java.util.List;

/**
 * 商品订单提交实体元
 */

public class Shops {

    /**
     * Unlike Shop, specificationGoodsList here is a list and coupons are split into two lists, so
     * the two classes read different payload shapes.
     */
    public CalculationAmountBean calculationAmount;//金钱管理
    public List<OrderEditBean> orderEdit;

    public static class CalculationAmountBean {

        /**
         * Taken as sent: with MoneyAll 50.0 and freightMoneyAll 6.0 the notes would put 56.0 here,
         * but nothing recomputes it.
         */
        public double goodsMoneyAll; //订单总金额
        /**
         * The capital M binds the key MoneyAll exactly.
         */
        public double MoneyAll; //商品总金额
        public double freightMoneyAll;//商品总运费
    }

    public static class OrderEditBean {

        public List<SpecificationGoodsListBean> specificationGoodsList; //商品规格List
        public ShopAddressListBean shopAddressList;//默认收货地址
        public StoreInfoBean storeInfo;//店铺管理
        public List<NotShopCouponSingleListBean> notShopCouponSingleList;//商品优惠券
        /**
         * Null, not empty, when the key is absent; check before iterating.
         */
        public List<ShopCouponListBean> shopCouponList;

        public static class SpecificationGoodsListBean {

            public int cartNum;//购物车中商品的数量
            public String createDate;//创建时间
            public int creatorId;//创建人
            public int goodsId;//商品Id
            public int goodsSpecidId;//规格ID
            public int id;
            /**
             * Object, unlike the boolean isCheck in ShopCart, so true, 1 or null are all accepted
             * without a parse error.
             */
            public Object isCheck;//是否选中
            public ShopGoodsSpecidBean shopGoodsSpecid;//商品规格详情
            public ShopGoodsWithBLOBsBean shopGoodsWithBLOBs;//商品详情

            public static class ShopGoodsSpecidBean {

                public String createTime;//创建时间
                public int goodsId; //商品ID
                public int id; //规格Id
                public String pictureUrl; //图片
                public String specCode;//规格编码
                public int specInventory;//库存
                public String specName;//规格名称
                public double specPrice;//规格价格
                public int specStatus;//规格状态
                public String specUnit;//单位
                public String videoUrl;//视屏
            }

            public static class ShopGoodsWithBLOBsBean {

                public String address;//发货地址
                public int classifyId;// 服务ID
                public int collectNum;//商品收藏数
                public int collectionNum;
                public int commentNum;//商品评论次数
                public int commissionRatio;//提成比例
                public int courierId;
                public int creatorId; //创建人
                public String dateIssued;//上架时间
                public String dateSoldout;//下架时间
                public double discountPrice;//商品折扣价
                public String goodsName;//商品名称
                public String goodsParam;//商品参数
                public int goodsReturnType;//退货类型
                public double groupPrice;//拼购价
                public int id; //商品ID
                public String imageThumb;//缩略图
                public String imageUrl;//商品图片
                public Object integralNum;//积分兑币
                public Object integralRequirement;//积分兑换
                public int inventory;//库存
                public int invoice;// 是否可开发票0 不开具，1开具
                public int isSale;// 是否上架
                public String label;//标签
                public double mailPrice;//运费
                public Object membersLevel;
                public int packageMail;//是否包邮 1包邮，0不包邮
                public double price;//商品价格
                public String productCode;//产品编码
                public String productDesc;//产品描述
                public String productLink;//产品链接
                public int promote;//是否推荐
                public String relationId;//关联id
                public String returnPromise;//退货承诺
                public int sales;//销量
                public int sloganType; //标签类型
                public int sorting; //排序
                public int storeId;//店铺ID
                public String videoUrl;//视频地址
                public int whetherShow; //是否在小程序显示
            }
        }

        public static class ShopAddressListBean {

            public String address; //收货人详细地址
            public String areaId; //省份Id
            /**
             * Shares its note with areaId but binds a separate key, areaIdPath.
             */
            public String areaIdPath;//省份Id
            public String consigneeName; //收货人名称
            public String consigneePhone;//收货联系电话
            public String createTime;//创建时间
            public int effectiveState; //有效标志
            public int id;// 收货人ID
            public int isDefault;//是否默认
            public int type;
            public int userId;//用户主键id
        }

        public static class StoreInfoBean {

            public String areaId; //店铺所在地城市编码
            public String areaUrl;//店铺所在地城市名称
            public String createTime;//店铺（商家）创建时间
            public int deleteSign; //删除标记
            public int id;//店铺Id
            public int isSelf;//是否自营
            public String serviceEndTime;//营业结束时间
            public String serviceStartTime;//营业开始时间
            public String shopAddress;//店铺地址
            public String shopCompany;//店铺公司
            public String shopImg; //店铺图片
            public String shopLabel;//店铺标签
            public String shopName; //店铺名称
            public int shopStatus; //店铺状态
            public String shopTel;//店铺联系方式
            public int shopkeeperId;//商家ID
        }

        public static class NotShopCouponSingleListBean {

            public String beginDate; //优惠券开始时间
            /**
             * Amounts are doubles here, while Shop's coupon bean reads them as int.
             */
            public double couponFullMoney;//优惠券开始金额
            public double couponMoney;//优惠券总金额
            public Object couponName;//优惠券名称
            public int couponType; //优惠券类型
            public String createTime;// 创建时间（优惠券)
            public int creatorId;//创建人（优惠券）
            public String endDate;// 优惠券结束时间
            public int goodsId;//商品ID
            public int id;//优惠券ID
            public Object isReceive;//是否领取
            /**
             * An int here but Object in ShopCouponListBean. A null leaves 0, and a non-numeric
             * value fails the parse.
             */
            public int reasonNo;
            public String remarks;//优惠券备注
            public int shopId;
            public int surplusNum;// 优惠券使用数量
            public int totalNum;
        }

        public static class ShopCouponListBean {
            public double couponFullMoney;//优惠券开始金额
            public double couponMoney; //优惠券总金额
            public Object couponName;// 优惠券名字
            public int couponType; //优惠券大类型
            public String createTime; //优惠券创建时间
            /**
             * Object, while NotShopCouponSingleListBean reads creatorId as int.
             */
            public Object creatorId;//创建人
            public String endDate;//优惠券结束时间
            public int goodsId;
            public int id; //优惠券
            public Object isReceive;//是否领取（优惠券）
            public Object reasonNo;
            public String remarks;// 优惠券备注
            public int shopId;
            public int surplusNum; //优惠劵数量
            public int totalNum; //优惠劵总量
            public String beginDate;//优惠券开始时间

        }
    }
}
