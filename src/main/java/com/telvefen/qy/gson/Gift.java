/*
 * Holds one prize record; unlike Draw, id and creatorId are Object, so numeric ids arrive as
 * Double and need converting.
 */
package com.telvefen.qy.gson;

public class Gift {


    public Object id;
    public Object creatorId;
    public String createTime;
    public Object updateTime;
    public String effectiveTime;
    public int luckDrawId;
    public int exchangeStatus;
    public Object logContent;
    public Object luckDrawExplain;
    public Object userInfo;
    public String goodsName;
    public String goodsImage;
}
