/*
 * Bean of five private strings, each reachable only through its getter and setter. Setters store
 * the given reference as is, with no null check, so each getter returns whatever was last set, or
 * null before any set.
 */
package com.telvefen.qy.bean;

public class Travel {

    //头像
    private String iconPath;
    //背景图
    private String imagePath;
    //发布的文字
    private String travelText;
    //旅图用户名
    private String userName;
    //游记发布数量
    private String travelNumber;

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getTravelText() {
        return travelText;
    }

    public void setTravelText(String travelText) {
        this.travelText = travelText;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The count is kept as text, so nothing here parses or checks it.
     */
    public String getTravelNumber() {
        return travelNumber;
    }

    public void setTravelNumber(String travelNumber) {
        this.travelNumber = travelNumber;
    }
}
