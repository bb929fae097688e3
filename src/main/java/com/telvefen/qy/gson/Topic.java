/*
 * Holds one topic's title, introduction, time range, creator, activity name and status flags as
 * public fields.
 */
package com.telvefen.qy.gson;

public class Topic {

    public int id;//话题ID
    public String topicName; //话题标题
    public String introduce; //话题介绍
    public String beginTime;
    public String endTime;
    public int creatorId;
    public String activityName;
    public int status;
    public int isShow;
}
