/*
 * Data holder for one video with counts, paths and permission values, plus a nested like summary.
 */
package com.telvefen.qy.gson;

public class VideoProduction {

    public int id;
    public int userId;
    public String videoPath;
    public String coverPath;
    public String videoDesc;
    public int countComments;
    public String createdate;
    public int likeCounts;
    public Object addressId;
    public String friends;
    public int permissions;
    public int musicId;
    /**
     * Pairs a like count with a liked flag; null if never assigned, so check before reading.
     */
    public LikesBean likes;
    public int type;
    public String videoFiled2;
    public String videoFiled1;
    public Object videoFiled3;

    public static class LikesBean {

        public int countLike;
        public boolean liked;
    }
}
