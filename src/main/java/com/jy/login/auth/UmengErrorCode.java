/*
 * Each constant carries a Chinese message that ends in a space, so detail appended after it stays
 * separated.
 */
package com.jy.login.auth;

/**
 * Why a sign-in failed; each message is followed by the details.
 */
public enum UmengErrorCode {
    NotInstall("没有安装应用 "),
    AuthorizeFailed("授权失败 "),
    RequestForUserProfileFailed("获取用户资料失败 ");

    private final String message;

    UmengErrorCode(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
