/*
 * Serializable getter/setter holder that combines a response envelope (Status, Message, errorMsg,
 * state) with a user profile, tokens and machine-change counters. UserModel(PhoneRect) turns it
 * into a UserModel: it maps UserUnionId, NickName, UserHead and Token onto differently named
 * fields and leaves behind the envelope fields, the binding flag and isH5ShareToPay. Fields are
 * declared in three places in the class; this has no effect on behaviour, but the full set is not
 * in one block.
 */
package com.miribex.hygx.bean;

import java.io.Serializable;

public class PhoneRect implements Serializable {

    /**
     * accessToken, Authorization and Token are independent fields. The conversion copies
     * accessToken and Authorization unchanged but uses Token for both md5 and Token.
     */
    private String accessToken;
    private String Authorization;
    private int ChangedMachineCount;
    private String City;
    private int IsBindingWechat;
    private boolean IsChangeMachine;
    private int IsSetParentCode;
    private int IsValidateUser;
    private int MachineCanLoginCount;
    private String Message;
    private String Mobile;
    private String NickName;
    private String Province;
    private String ShareCode;
    private int Status;
    private String Token;
    /**
     * UserHead and userHeader are separate fields that differ only in case; the conversion puts
     * UserHead into iconfile and userHeader into userHeader.
     */
    private String UserHead;
    /**
     * When this is null, the conversion uses ShareCode as the uid instead.
     */
    private String UserUnionId;
    private String birthday;
    private String signature;
    private int userCode;
    private String userHeader;
    private int userId;
    /**
     * errorMsg sits beside Message, and nothing here fills one from the other; each is read only
     * through its own getter.
     */
    private String errorMsg;
    /**
     * state is a String while Status is an int, and they are separate fields despite the similar
     * names.
     */
    private String state;

    /**
     * These accessors come before the field's declaration, which Java allows; the field is still a
     * plain int defaulting to 0.
     */
    public int getIsH5ShareToPay() {
        return isH5ShareToPay;
    }

    public void setIsH5ShareToPay(int isH5ShareToPay) {
        this.isH5ShareToPay = isH5ShareToPay;
    }

    private int isH5ShareToPay;

    public String getAccessToken() {
        return accessToken;
    }

    public String getAuthorization() {
        return Authorization;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getChangedMachineCount() {
        return ChangedMachineCount;
    }

    public String getCity() {
        return City;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getIsBindingWechat() {
        return IsBindingWechat;
    }

    public int getIsSetParentCode() {
        return IsSetParentCode;
    }

    public int getIsValidateUser() {
        return IsValidateUser;
    }

    public int getMachineCanLoginCount() {
        return MachineCanLoginCount;
    }

    public String getMessage() {
        return Message;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getNickName() {
        return NickName;
    }

    public String getProvince() {
        return Province;
    }

    public int getSex() {
        return sex;
    }

    public String getShareCode() {
        return ShareCode;
    }

    public String getSignature() {
        return signature;
    }

    public String getState() {
        return state;
    }

    public int getStatus() {
        return Status;
    }

    public String getToken() {
        return Token;
    }

    public int getUserCode() {
        return userCode;
    }

    public String getUserHead() {
        return UserHead;
    }

    public String getUserHeader() {
        return userHeader;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserUnionId() {
        return UserUnionId;
    }

    public boolean isIsChangeMachine() {
        return IsChangeMachine;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAuthorization(String Authorization) {
        this.Authorization = Authorization;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setChangedMachineCount(int ChangedMachineCount) {
        this.ChangedMachineCount = ChangedMachineCount;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setIsBindingWechat(int IsBindingWechat) {
        this.IsBindingWechat = IsBindingWechat;
    }

    public void setIsChangeMachine(boolean IsChangeMachine) {
        this.IsChangeMachine = IsChangeMachine;
    }

    public void setIsSetParentCode(int IsSetParentCode) {
        this.IsSetParentCode = IsSetParentCode;
    }

    public void setIsValidateUser(int IsValidateUser) {
        this.IsValidateUser = IsValidateUser;
    }

    public void setMachineCanLoginCount(int MachineCanLoginCount) {
        this.MachineCanLoginCount = MachineCanLoginCount;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public void setProvince(String Province) {
        this.Province = Province;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setShareCode(String ShareCode) {
        this.ShareCode = ShareCode;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public void setUserCode(int userCode) {
        this.userCode = userCode;
    }

    public void setUserHead(String UserHead) {
        this.UserHead = UserHead;
    }

    public void setUserHeader(String userHeader) {
        this.userHeader = userHeader;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserUnionId(String UserUnionId) {
        this.UserUnionId = UserUnionId;
    }

    /**
     * sex is declared last, after every accessor including getSex and setSex, and it is an int
     * defaulting to 0.
     */
    private int sex;

}
