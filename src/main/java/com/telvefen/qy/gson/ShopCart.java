package com.telvefen.qy.gson;

/**
 *
 * 购物车实体
 */

public class ShopCart {

    public ShopGoodsWithBLOBsBean shopGoodsWithBLOBs;//商品详情
    public String createDate;//创建时间
    public int id;
    public int cartNum;//购物车数量
    public int goodsId;//商品ID
    public ShopGoodsSpecidBean shopGoodsSpecid;
    public int goodsSpecidId;//规格ID
    public int creatorId;//用户ID
    /**
     * Filled only from the keys isCheck and isSelect. Absent keys leave false, and a JSON 0 or 1
     * fails the parse.
     */
    public boolean isCheck;
    public boolean isSelect;

    public static class ShopGoodsWithBLOBsBean {

        public int id;
        public int storeId;//店铺ID
        public int sorting;//排序
        public String address;//发货地址
        public double price;//商品原价
        public String dateIssued;//发布信息
        public int packageMail;//是否包邮
        public int creatorId;//创建人
        public String productCode;//商品编码
        public int inventory;//商品库存
        public String productDesc;//商品描述
        public String imageUrl;//商品图片
        public String videoUrl;//商品简介视频
        public String imageThumb;//商品缩略图
        public String productLink;//产品链接
        public String dateSoldout;//下架时间(商品)
        public String goodsName;//商品名称
        public String goodsParam;//商品参数
        public int goodsReturnType;//退货类型
        public int isSale;//是否上架
        public int invoice;//是否可开发票
        public String relationId;
        public String returnPromise;//退货承诺
        public int promote;//是否为推荐商品
        public int whetherShow;//是否显示在小程序
        public int sloganType;//商品标签类型
        /**
         * collectNum and collectionNum bind separate keys; neither is derived from the other.
         */
        public int collectNum;
        public int collectionNum;
        public int classifyId;//服务分类
        public int courierId;// 指派快递员ID
        public double discountPrice;//折扣价
        public double groupPrice;//拼购价
        public int commissionRatio;//提成比例
        /**
         * A double here, while Shops reads the same key as int.
         */
        public double mailPrice;//运费
        public int commentNum;//评论次数或商品评分
        public String label;//标签
        public int sales;//销量
        /**
         * Object, so a number arrives as a Double and an absent key as null.
         */
        public Object integralRequirement;//积分兑换
        public Object integralNum;//积分兑币
    }

    public static class ShopGoodsSpecidBean {

        public int id;//规格ID
        public int goodsId;//商品ID
        public String specName;//规格名称
        public double specPrice;//规格价格
        public int specInventory;//规格库存
        public String createTime;//创建时间（规格）
        public String pictureUrl;//规格图片
        public String videoUrl;//规则视频连接
    }
}
