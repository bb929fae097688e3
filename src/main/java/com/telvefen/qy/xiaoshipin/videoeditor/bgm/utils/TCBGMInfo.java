package com.telvefen.qy.xiaoshipin.videoeditor.bgm.utils;

/**
 * One background-music track of a track list.
 */
public class TCBGMInfo {
}
