/*
 * Wraps one contact model as an item of a pinyin-indexed list and uses the contact's name as the
 * text to index.
 */
package com.miribex.hygx.bean;

import com.bridanix.library.floatwindow.model.WeChatContactModel;

import pinyin.PinyinIndexItem;

public class PinYinBean extends PinyinIndexItem {

    private WeChatContactModel data;

    public PinYinBean(WeChatContactModel data) {
        this.data = data;
    }

    public WeChatContactModel getData() {
        return data;
    }

    @Override
    public String getTarget() {
        // Reads data.name on each call, so a null contact passed to the constructor throws
        // NullPointerException here.
        return data.name;
    }

    @Override
    public boolean isNeedToPinyin() {
        return true;
    }

    @Override
    public boolean isShowSuspension() {
        return true;
    }
}
