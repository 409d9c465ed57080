/*
 * Serializable item with icon, title, web address, order number and id, plus a selection flag that
 * callers toggle through setCheck.
 */
package com.miribex.hygx.bean;

import java.io.Serializable;

public class CaptureBean implements Serializable {

    private String iconurl;
    private int id;
    private int ordernum;
    private String title;
    private String weburl;
    /**
     * The flag starts false, and its accessors take the boolean bean form isCheck and setCheck
     * rather than getIsCheck.
     */
    private boolean isCheck;

    public boolean isCheck(){
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(int ordernum) {
        this.ordernum = ordernum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }
}
