package com.miribex.hygx.wxapi;

import com.bridanix.library.pay.wx.PayWXEntryActivity;

/**
 * 微信支付结果回调
 */
public class WXPayEntryActivity extends PayWXEntryActivity {

}
