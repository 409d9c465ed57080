/*
 * Serializable getter/setter holder for a status, a message, a real name, a name number and a
 * NeedFee value; it stores values and checks none of them.
 */
package com.miribex.hygx.bean;

import java.io.Serializable;

/**
 * 人脸认证信息
 */
public class FaceAuthModel implements Serializable {

    private String Message;
    private String NameNo;
    /**
     * NeedFee and Status are primitive ints, so both read 0 until set, and nothing can tell an
     * unset value from a real zero.
     */
    private int NeedFee;
    private String RealName;
    private int Status;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getNameNo() {
        return NameNo;
    }

    public void setNameNo(String NameNo) {
        this.NameNo = NameNo;
    }

    public int getNeedFee() {
        return NeedFee;
    }

    public void setNeedFee(int NeedFee) {
        this.NeedFee = NeedFee;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String RealName) {
        this.RealName = RealName;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }
}
