/*
 * Serializable pair of an order number and a payment flag, exposed both as public fields and
 * through accessors.
 */
package com.miribex.hygx.bean;

import java.io.Serializable;

public class ValiOrderModel implements Serializable {

    public String orderNo;
    /**
     * isPay is a String rather than a boolean, so the payment state is text and is null until set.
     */
    public String isPay;

    public String getIsPay() {
        return isPay;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
