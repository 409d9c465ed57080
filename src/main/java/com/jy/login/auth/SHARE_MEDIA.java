/*
 * WEIXIN is the only platform value, used for WeChat sign-in.
 */
package com.jy.login.auth;

/**
 * The third-party platforms a user can sign in with.
 */
public enum SHARE_MEDIA {
    WEIXIN
}
