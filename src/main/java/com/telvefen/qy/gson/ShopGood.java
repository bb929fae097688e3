/*
 * Holds one goods record as public fields. Prices are doubles and counts are ints, so an unset
 * count reads as 0. The fields membersLevel, integralRequirement and integralNum are Object and
 * need a type check before use. It repeats the goods fields of the nested holders in ShopCart and
 * Shops but is a separate type.
 */
package com.telvefen.qy.gson;

/**
 * 商品列表和详情实体类
 */

public class ShopGood {


    public int id;
    public int classifyId;//商品分类
    public int packageMail;
    public int promote;
    public String goodsName;
    public String goodsParam;
    public String videoUrl;
    public String imageThumb;
    public int sloganType;
    public int creatorId;//商家ID
    public double price;
    public double discountPrice;//折扣价
    public int inventory;//库存
    public String dateIssued;
    public String productDesc;//商品描述
    public int isSale;
    public int goodsReturnType;
    public int invoice;
    public String productCode;
    public String productLink;
    public String returnPromise;
    public String relationId;
    public int sorting;//排序
    public int collectNum;
    public int storeId;//商家店铺ID
    public String imageUrl;
    public String label;//标签
    public String address;//地址
    public int commissionRatio;
    public double groupPrice;//拼购价
    public int whetherShow;
    public int commentNum;
    public int collectionNum;//喜欢商品数量
    public double mailPrice;//邮费
    public Object membersLevel;//会员
    public String videoCover;
    public int sales;//商品销量
    public int courierId;
    public Object integralRequirement;//积分兑换
    public Object integralNum;//积分兑币
    public String dateSoldout;//下架时间


}
