/*
 * Plain data holder for an article with public fields. Its category is a nested ArticleCateBean
 * that is null when absent, so check it before reading its name.
 */
package com.telvefen.qy.gson;

public class NewsFlash {

    public int id;
    public int cid;
    public String title;
    public String preview;
    public Object content;
    public int click;
    public String addTime;
    public String keyword;
    public int isTop;
    public String author;
    public int isShow;
    public ArticleCateBean articleCate;

    public static class ArticleCateBean {

        public int id;
        public int pid;
        public String name;
        public int sort;
    }
}
