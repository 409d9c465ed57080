/*
 * Serializable user profile, built from either of two login response types and flattened by toMap
 * into a string-keyed map. Public fields hold most of the profile; userCode, userId, accessToken,
 * Authorization and userHeader are private and reached through accessors. toMap writes all 23
 * fields under keys identical to their names. The PhoneRect constructor renames and defaults
 * several values, while the LoginRect one copies field for field.
 */
package com.miribex.hygx.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UserModel implements Serializable {

    public String uid;
    public String iconfile;
    public String moblie;
    public String nickname;
    public String md5;
    public String city;
    public String province;
    public int isflag;
    public int IsValidateUser;
    public String ShareCode;
    public int IsSetParentCode;
    public int sex;
    public String birthday;
    public String signature;
    public String Token;
    public int ChangedMachineCount;
    public int MachineCanLoginCount;
    public boolean IsChangeMachine;

    /**
     * These five are private with getters and setters while the rest are public; toMap reads both
     * kinds directly.
     */
    private int userCode;
    private int userId;

    private String accessToken;
    private String Authorization;
    private String userHeader;

    /**
     * Leaves every string null, the ints at 0 and IsChangeMachine false, for code that fills the
     * fields one by one.
     */
    public UserModel() {
    }


    public String getAccessToken() {
        return accessToken;
    }

    public String getAuthorization() {
        return Authorization;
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

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAuthorization(String Authorization) {
        this.Authorization = Authorization;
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

    public Map<String, Object> toMap() {
        // A new HashMap is built on each call, so callers can change it without touching this
        // object. The ints and the boolean are boxed, and null strings stay as null values because
        // HashMap accepts them.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("nickname", nickname);
        map.put("iconfile", iconfile);
        map.put("md5", md5);
        map.put("city", city);
        map.put("province", province);
        map.put("moblie", moblie);
        map.put("isflag", isflag);
        map.put("IsValidateUser", IsValidateUser);
        map.put("ShareCode", ShareCode);
        map.put("IsSetParentCode", IsSetParentCode);
        map.put("sex", sex);
        map.put("birthday", birthday);
        map.put("signature", signature);
        map.put("Token", Token);
        map.put("ChangedMachineCount", ChangedMachineCount);
        map.put("MachineCanLoginCount", MachineCanLoginCount);
        map.put("IsChangeMachine", IsChangeMachine);
        map.put("userCode", userCode);
        map.put("userId", userId);
        map.put("accessToken", accessToken);
        map.put("Authorization", Authorization);
        map.put("userHeader", userHeader);
        return map;
    }

    public UserModel(PhoneRect phoneRect) {
        // Only null triggers the fallback: with UserUnionId null and ShareCode "A1", uid becomes
        // "A1", and any non-null union id, even a blank one, is used as is.
        uid = phoneRect.getUserUnionId() == null ?
                phoneRect.getShareCode() :
                phoneRect.getUserUnionId();
        nickname = phoneRect.getNickName();
        iconfile = phoneRect.getUserHead();
        // md5 and Token both take the same getToken value, so after this constructor the two
        // fields are equal.
        md5 = phoneRect.getToken();
        city = phoneRect.getCity();
        province = phoneRect.getProvince();
        moblie = phoneRect.getMobile();
        // isflag is fixed at 1 here rather than read, as PhoneRect has no isflag field.
        isflag = 1;
        IsValidateUser = phoneRect.getIsValidateUser();
        ShareCode = phoneRect.getShareCode();
        IsSetParentCode = phoneRect.getIsSetParentCode();
        sex = phoneRect.getSex();
        birthday = phoneRect.getBirthday();
        signature = phoneRect.getSignature();
        Token = phoneRect.getToken();

        ChangedMachineCount = phoneRect.getChangedMachineCount();
        MachineCanLoginCount = phoneRect.getMachineCanLoginCount();
        IsChangeMachine = phoneRect.isIsChangeMachine();

        userCode = phoneRect.getUserCode();
        userId = phoneRect.getUserId();
        accessToken = phoneRect.getAccessToken();
        Authorization = phoneRect.getAuthorization();
        userHeader = phoneRect.getUserHeader();
    }

    /**
     * Copies each LoginRect field through its matching getter; LoginRect's state has no
     * counterpart here and is dropped.
     */
    public UserModel(LoginRect loginRect) {
        uid = loginRect.getUid();
        nickname = loginRect.getNickname();
        iconfile = loginRect.getIconfile();
        md5 = loginRect.getMd5();
        city = loginRect.getCity();
        province = loginRect.getProvince();
        moblie = loginRect.getMoblie();
        isflag = loginRect.getIsflag();
        IsValidateUser = loginRect.getIsValidateUser();
        ShareCode = loginRect.getShareCode();
        IsSetParentCode = loginRect.getIsSetParentCode();
        sex = loginRect.getSex();
        birthday = loginRect.getBirthday();
        signature = loginRect.getSignature();
        Token = loginRect.getToken();
        ChangedMachineCount = loginRect.getChangedMachineCount();
        MachineCanLoginCount = loginRect.getMachineCanLoginCount();
        IsChangeMachine = loginRect.isIsChangeMachine();
        userCode = loginRect.getUserCode();
        userId = loginRect.getUserId();
        accessToken = loginRect.getAccessToken();
        Authorization = loginRect.getAuthorization();
        userHeader = loginRect.getUserHeader();
    }
}
