/*
 * Plain holder for a contact's display name, with no behaviour.
 */
package com.bridanix.library.floatwindow.model;

/**
 * A WeChat contact.
 */
public class WeChatContactModel {
    public String name;
}
