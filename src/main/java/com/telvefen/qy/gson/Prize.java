/*
 * Plain data holder for a draw prize entry with public fields; toString lists every field in
 * declaration order.
 */
package com.telvefen.qy.gson;

public class Prize {

    public int id;
    public int goodsId;
    public String luckDrawName;
    public int goodsNum;
    public int goodsStatus;
    public String goodsUrl;
    public String createTime;
    public int creatorId;
    public String endTime;
    public String startTime;

    @Override
    public String toString() {
        // Builds text such as Prize{id=3, goodsId=7, luckDrawName='Cup', ...}. String fields are
        // wrapped in single quotes, and a null one prints as 'null'.
        return "Prize{" +
                "id=" + id +
                ", goodsId=" + goodsId +
                ", luckDrawName='" + luckDrawName + '\'' +
                ", goodsNum=" + goodsNum +
                ", goodsStatus=" + goodsStatus +
                ", goodsUrl='" + goodsUrl + '\'' +
                ", createTime='" + createTime + '\'' +
                ", creatorId=" + creatorId +
                ", endTime='" + endTime + '\'' +
                ", startTime='" + startTime + '\'' +
                '}';
    }
}
