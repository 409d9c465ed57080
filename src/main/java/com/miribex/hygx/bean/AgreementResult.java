/*
 * Serializable getter/setter holder for an agreement record with contact fields and a
 * Status/Message pair; it has no logic, so each value is whatever the filling code sets.
 */
package com.miribex.hygx.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
 * adding or renaming members makes earlier serialized copies unreadable.
 */
public class AgreementResult implements Serializable {

    private String agreement;
    private String email;
    private String id;
    private String Message;
    private String phoneNum;
    private String productName;
    private String protocolurl;
    private String qq;
    /**
     * Status is a primitive int, so an instance never given a status reads 0 rather than null.
     */
    private int Status;

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProtocolurl() {
        return protocolurl;
    }

    public void setProtocolurl(String protocolurl) {
        this.protocolurl = protocolurl;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }
}
