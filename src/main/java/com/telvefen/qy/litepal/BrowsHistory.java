/*
 * A LitePal table row: LitePal maps each private field to a column, so renaming or retyping a
 * field changes the stored table. Saving, finding and deleting come from LitePalSupport.
 */
package com.telvefen.qy.litepal;

import org.litepal.crud.LitePalSupport;

/**
 * One visited page kept on the device: type 0 a user's home page, type 1 a goods page; myId is
 * that user's or goods' id.
 */
public class BrowsHistory extends LitePalSupport {
    private int myId;
    /**
     * Nothing here checks the value, so any int other than 0 or 1 is stored as given.
     */
    private int type;
    private String title;
    private String content;
    private String image;

    public int getMyId() {
        return myId;
    }

    public void setMyId(int myId) {
        this.myId = myId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
