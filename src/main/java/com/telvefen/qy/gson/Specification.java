/*
 * Holds one goods specification's name, picture, video, price, stock and goods id as public
 * fields.
 */
package com.telvefen.qy.gson;

public class Specification {


    public int id;
    public String goodsSpecification;
    public String specName;
    public String specPicture;
    public String specVideo;
    public int videoNum;
    public double specPrice;
    public int goodsId;
    public int specInventory;

}
