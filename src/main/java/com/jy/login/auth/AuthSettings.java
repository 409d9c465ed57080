package com.jy.login.auth;

/**
 * Switches of the sign-in module.
 */
public class AuthSettings {

    /** Whether a missing WeChat app opens its download page. */
    public static boolean openDownloadPage = false;
}
