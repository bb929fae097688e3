/*
 * Holds a music track plus a client-side download state, with status taking one of the four
 * constant values 1 to 4.
 */
package com.telvefen.qy.gson;

public class BGM {


    public static final int STATE_UNDOWNLOAD = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_DOWNLOADED = 3;
    public static final int STATE_USED = 4;
    public int id;
    public String musicName;
    public String coverPath;
    public String musicPath;
    public String createdate;
    public String creatorName;
    public int userId;
    public int recommend;
    public int collection;
    public int musicTypeId;
    public int progress;
    /**
     * Gson builds this class through its no-arg constructor, so a payload without status leaves it
     * at 1; static constants are not serialized.
     */
    public int status = STATE_UNDOWNLOAD;


}
