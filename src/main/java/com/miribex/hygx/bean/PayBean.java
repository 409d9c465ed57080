/*
 * Serializable set of public payment fields; the prices are held as strings, and the types and
 * NameCount as ints.
 */
package com.miribex.hygx.bean;

import java.io.Serializable;

public class PayBean implements Serializable {
    public String submitBean;
    public int payType;
    public int type;
    public String aliprice,wxprice,pricename,Remark;
    public int NameCount;
}
