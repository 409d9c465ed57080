/*
 * Mutable getter/setter holder for a user's profile, tokens and machine-change counters. The
 * UserModel(LoginRect) constructor reads it field by field and copies every field except state. It
 * does not implement Serializable, unlike UserModel, so Java serialization works on the converted
 * UserModel and not on this type. toString gives a one-line dump of most fields.
 */
package com.miribex.hygx.bean;

public class LoginRect {

    /**
     * accessToken, Authorization and Token are three separate fields with their own accessors, and
     * nothing here keeps them in step.
     */
    private String accessToken;
    private String Authorization;
    private String birthday;
    private int ChangedMachineCount;
    private String city;
    private String iconfile;
    private int IsSetParentCode;
    private int isflag;
    private int IsValidateUser;
    private String md5;
    /**
     * The name moblie is used unchanged in this field, its getter and setter, UserModel's field
     * and UserModel's toMap key, so changing it means changing all of them together.
     */
    private String moblie;
    private String nickname;
    private String province;
    private int sex;
    private String ShareCode;
    private String signature;
    /**
     * state is an int here but a String in PhoneRect, and UserModel has no state field, so this
     * value is lost on conversion.
     */
    private int state;
    private String uid;
    private int userCode;
    private String userHeader;
    private int userId;
    /**
     * MachineCanLoginCount and ChangedMachineCount are ints defaulting to 0; nothing here compares
     * them or enforces a limit.
     */
    private int MachineCanLoginCount;
    private String Token;
    /**
     * IsChangeMachine is a primitive boolean defaulting to false, and its getter isIsChangeMachine
     * puts the bean "is" prefix before the capitalized field name.
     */
    private boolean IsChangeMachine;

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
        return city;
    }

    public String getIconfile() {
        return iconfile;
    }

    public int getIsSetParentCode() {
        return IsSetParentCode;
    }

    public int getIsValidateUser() {
        return IsValidateUser;
    }

    public int getIsflag() {
        return isflag;
    }

    public int getMachineCanLoginCount() {
        return MachineCanLoginCount;
    }

    public String getMd5() {
        return md5;
    }

    public String getMoblie() {
        return moblie;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProvince() {
        return province;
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

    public int getState() {
        return state;
    }

    public String getToken() {
        return Token;
    }

    public String getUid() {
        return uid;
    }

    public int getUserCode() {
        return userCode;
    }

    public String getUserHeader() {
        return userHeader;
    }

    public int getUserId() {
        return userId;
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

    public void setCity(String city) {
        this.city = city;
    }

    public void setIconfile(String iconfile) {
        this.iconfile = iconfile;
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

    public void setIsflag(int isflag) {
        this.isflag = isflag;
    }

    public void setMachineCanLoginCount(int MachineCanLoginCount) {
        this.MachineCanLoginCount = MachineCanLoginCount;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMoblie(String moblie) {
        this.moblie = moblie;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setProvince(String province) {
        this.province = province;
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

    public void setState(int state) {
        this.state = state;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserCode(int userCode) {
        this.userCode = userCode;
    }

    public void setUserHeader(String userHeader) {
        this.userHeader = userHeader;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Lists 19 of the 24 fields and leaves out accessToken, Authorization, userCode,
        // userHeader and userId. A field added later shows up here only if it is also added to
        // this chain by hand.
        return "LoginRect{" +
                "state=" + state +
                ", md5='" + md5 + '\'' +
                ", uid='" + uid + '\'' +
                ", iconfile='" + iconfile + '\'' +
                ", moblie='" + moblie + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", nickname='" + nickname + '\'' +
                ", isflag=" + isflag +
                ", ShareCode='" + ShareCode + '\'' +
                ", IsSetParentCode=" + IsSetParentCode +
                ", sex=" + sex +
                ", birthday='" + birthday + '\'' +
                ", signature='" + signature + '\'' +
                ", IsValidateUser=" + IsValidateUser +
                ", Token='" + Token + '\'' +
                ", ChangedMachineCount=" + ChangedMachineCount +
                ", MachineCanLoginCount=" + MachineCanLoginCount +
                ", IsChangeMachine=" + IsChangeMachine +
                '}';
    }
}
