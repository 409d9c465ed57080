/*
 * Serializable result holder for a numeric Status and four string fields (Message, msg, errorMsg,
 * state), with plain accessors and a toString that prints all five.
 */
package com.miribex.hygx.bean;

import java.io.Serializable;

public class StatusResponse implements Serializable {

    /**
     * Message and msg differ only in case and are separate fields, so a value set on one is not
     * visible through the other's getter.
     */
    private String Message;
    private String msg;
    private String errorMsg;
    private String state;
    /**
     * Status is a primitive int, so an unset response reports 0.
     */
    private int Status;

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getMessage() {
        return Message;
    }

    public String getMsg() {
        return msg;
    }

    public String getState() {
        return state;
    }

    public int getStatus() {
        return Status;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    @Override
    public String toString() {
        return "StatusResponse{" +
                "Status=" + Status +
                ", Message='" + Message + '\'' +
                ", msg='" + msg + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", state='" + state + '\'' +
                '}';
    }
}
