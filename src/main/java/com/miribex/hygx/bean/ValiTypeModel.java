/*
 * Serializable getter/setter holder for an ApiId, an ApiSecret and an int InterfaceType; it only
 * stores values.
 */
package com.miribex.hygx.bean;

import java.io.Serializable;

public class ValiTypeModel implements Serializable {

    private String ApiId;
    private String ApiSecret;
    /**
     * InterfaceType is a primitive int, so it reads 0 until set and can never be null.
     */
    private int InterfaceType;

    public String getApiId() {
        return ApiId;
    }

    public String getApiSecret() {
        return ApiSecret;
    }

    public int getInterfaceType() {
        return InterfaceType;
    }

    public void setApiId(String ApiId) {
        this.ApiId = ApiId;
    }

    public void setApiSecret(String ApiSecret) {
        this.ApiSecret = ApiSecret;
    }

    public void setInterfaceType(int InterfaceType) {
        this.InterfaceType = InterfaceType;
    }
}
