/*
 * Receives the intents that the WeChat app sends back and passes them to the WeChat SDK with
 * WeChatAuth's event handler, then closes at once.
 */
package com.jy.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jy.login.auth.WeChatAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Where the WeChat app answers: the answer goes to WeChatAuth's handler, then the screen closes.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest answer when this activity instance is
        // reused.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        IWXAPI api = WeChatAuth.getInstance().getApi();
        // When WeChatAuth has no API object the answer is dropped, but the screen still closes.
        if (api != null) {
            api.handleIntent(intent, WeChatAuth.getInstance().getEventHandler());
        }
        finish();
    }
}
