/*
 * Holds one music track's path, cover, name and uploader, plus its download state and progress.
 */
package com.telvefen.qy.xiaoshipin.bean;

public class Music {
    /**
     * 音乐保存路径
     */
    public String musicPath;
    /**
     * 音乐封面
     */
    public String musicImage;
    /**
     * 音乐名称
     */
    public String musicName;
    /**
     * 音乐上传者
     */
    public String creatorName;

    /**
     * The download states in order are: not downloaded, downloading, downloaded and in use. status
     * starts at STATE_UNDOWNLOAD.
     */
    public static final int STATE_UNDOWNLOAD = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_DOWNLOADED = 3;
    public static final int STATE_USED = 4;
    /**
     * 音乐的状态  是否被下载了
     */
    public int status = STATE_UNDOWNLOAD;
    /**
     * 下载的进度
     */
    public int progress;

    @Override
    public String toString() {
        // Prints only the four text fields and leaves out status and progress.
        return "Music{" +
                "musicPath='" + musicPath + '\'' +
                ", musicImage='" + musicImage + '\'' +
                ", musicName='" + musicName + '\'' +
                ", creatorName='" + creatorName + '\'' +
                '}';
    }
}
