/*
 * Holds one draw record whose userInfo, goodsName and goodsImage are untyped; Gift types goodsName
 * and goodsImage as String instead.
 */
package com.telvefen.qy.gson;

public class Draw {
    public int id;
    public String createTime;
    public int creatorId;
    public String updateTime;
    public int luckDrawId;
    public int exchangeStatus;
    public String effectiveTime;
    public String logContent;
    public String luckDrawExplain;
    public Object userInfo;
    public Object goodsName;
    public Object goodsImage;
}
