/*
 * An activity that takes all of its behavior from WXCallbackActivity and adds nothing.
 */
package com.miribex.hygx.wxapi;

import com.jy.login.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
