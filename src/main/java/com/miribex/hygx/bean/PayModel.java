/*
 * Mutable payment request with a bracketed toString that labels type as VipType; orderId starts as
 * "0", so an unset order prints orderId=0.
 */
package com.miribex.hygx.bean;

public class PayModel {

    public int payType;
    public int type;
    public String orderId = "0";
    public int docid;

    @Override
    public String toString() {
        return "[" +
                "PayType=" + payType +
                ", VipType=" + type +
                ", orderId=" + orderId +
                ", docid=" + docid +
                ']';
    }
}
