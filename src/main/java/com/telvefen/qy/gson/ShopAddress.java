/*
 * Holds one delivery address as public fields. With no declared serialVersionUID, Java derives one
 * from the class shape, so changing the fields makes older serialized copies fail to deserialize.
 */
package com.telvefen.qy.gson;

import java.io.Serializable;

/**
 * 地址
 */

public class ShopAddress implements Serializable {
    public int id;
    public int isDefault;
    public String areaId;
    public String consigneeName;
    public String address;
    public String areaIdPath;
    public String createTime;
    public String consigneePhone;
    public int effectiveState;
    public int type;
    public int userId;
}
