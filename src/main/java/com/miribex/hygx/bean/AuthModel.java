/*
 * Turns a string map of sign-in data into a mutable object with public fields.
 */
package com.miribex.hygx.bean;

import app.permissionui.AppUtil;

import java.util.Map;

public class AuthModel {

    public AuthModel(Map<String,String> auth) {
        this.uid = auth.get("uid");
        // Only the name goes through AppUtil.sanitize, and every other value is copied as given. A
        // null map throws NullPointerException at the first get.
        this.name = AppUtil.sanitize(auth.get("name"));
        this.accessToken = auth.get("accessToken");
        // The defaults here and for language depend on whether the key is present, not on its
        // value, so a map holding refreshToken mapped to null leaves refreshToken null.
        this.refreshToken = auth.containsKey("refreshToken") ? auth.get("refreshToken") : this.accessToken;
        this.iconurl = auth.get("iconurl");
        this.expires_in = auth.get("expires_in");
        this.city = auth.get("city");
        this.province = auth.get("province");
        this.country = auth.get("country");
        this.language = auth.containsKey("language") ? auth.get("language") : "zh_CN";
        this.gender = auth.get("gender");
    }

    public String gender;
    public String uid;
    public String iconurl;
    public String name;
    public String language;
    public String city;
    public String refreshToken;
    public String country;
    public String accessToken;
    public String expires_in;
    public String province;
}
