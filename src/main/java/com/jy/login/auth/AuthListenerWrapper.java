/*
 * Wraps a caller's listener for authorizeWithCleanup. On success it starts a SuccessRunnable on a
 * background thread instead of passing the result on, and it forwards cancel and error to the
 * listener that WeChatAuth.getListener resolves.
 */
package com.jy.login.auth;

import app.share.ThreadUtils;

import java.util.Map;

class AuthListenerWrapper implements ShareListener {

    final WeChatAuth auth;
    final ShareListener listener;

    AuthListenerWrapper(WeChatAuth auth, ShareListener listener) {
        this.auth = auth;
        this.listener = listener;
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int code, Map<String, String> info) {
        // The platform, code and info map are not passed along; SuccessRunnable only gets this
        // wrapper.
        ThreadUtils.execute(new SuccessRunnable(this), true);
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        auth.getListener(listener).onCancel(platform, action);
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
        auth.getListener(listener).onError(platform, action, throwable);
    }
}
