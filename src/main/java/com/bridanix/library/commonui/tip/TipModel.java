/*
 * Tip fields parsed from the server's JSON, plus a local bitmapPath that TipDialog reads the
 * picture from.
 */
package com.bridanix.library.commonui.tip;

/**
 * A tip from the server: a picture (downloaded to bitmapPath before showing), a text, and the link
 * its button hands on.
 */
public class TipModel {

    public String title;
    public String content;
    public String img;
    public String btnText;
    public String url;
    /**
     * Set separately from the parsed fields; TipDialog hides the picture when it is null or empty.
     */
    private String bitmapPath;

    public String getImg() {
        return img;
    }

    public String getBitmapPath() {
        return bitmapPath;
    }

    public void setBitmapPath(String bitmapPath) {
        this.bitmapPath = bitmapPath;
    }
}
