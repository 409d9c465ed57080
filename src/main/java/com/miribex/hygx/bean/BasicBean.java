/*
 * Serializable bag of device and build values with public fields and no behaviour, filled directly
 * by callers.
 */
package com.miribex.hygx.bean;

import java.io.Serializable;

public class BasicBean implements Serializable {
    public int Channel;
    public String IMEI;
    public String androidid;
    public String androidver;
    public String pKey;
    public String phoneModel;
    public String uniqueId;
    public int versionCode;
    public String versionName;
}
