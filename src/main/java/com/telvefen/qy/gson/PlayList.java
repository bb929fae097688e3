/*
 * Plain data holder for a named type with picture addresses; all fields are public and mutable.
 */
package com.telvefen.qy.gson;

public class PlayList {

    public int id;
    public String typeName;
    public int creatorId;
    public String createTime;
    public String typePicture;
    public Object standardPicture;
    public String creatName;
    public String hdPicture;
}
