package com.telvefen.qy.view.videoview.bean;

/**
 * Where a tapped view sits on screen, handed on with a title click of the landmark video list.
 */
public class ViewAttr {
}
