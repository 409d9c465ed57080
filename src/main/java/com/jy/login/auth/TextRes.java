/*
 * Holds the sign-in texts; format fills a key's %s with a detail string.
 */
package com.jy.login.auth;

/**
 * Texts of the sign-in module.
 */
public class TextRes {

    public static final String MALE_TEXT = "男";
    public static final String FEMALE_TEXT = "女";

    public enum Key {
        AUTH_ERROR("请检查应用签名和包名是否与微信开放平台登记的一致%s")
        ;

        final String text;

        Key(String text) {
            this.text = text;
        }
    }

    public static String format(Key key, String detail) {
        // A null detail prints as the word null.
        return String.format(key.text, detail);
    }
}
