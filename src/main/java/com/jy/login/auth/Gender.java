/*
 * The profile gender values are the Chinese words for male and female.
 */
package com.jy.login.auth;

/**
 * The gender values of a signed-in user's profile.
 */
public class Gender {
    public static final String MALE = "男";
    public static final String FEMALE = "女";
}
