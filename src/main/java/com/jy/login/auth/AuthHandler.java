/*
 * Keeps a platform's context through a weak reference along with its init settings, and gives
 * subclasses a do-nothing listener to fall back on.
 */
package com.jy.login.auth;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * The base of a platform's sign-in: the context and settings it was initialised with.
 */
public abstract class AuthHandler {

    /**
     * A shared listener that does nothing, so whatever getListener returns can always be called
     * without a null check.
     */
    private static final ShareListener NO_LISTENER = new ShareListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };

    /**
     * Weak, so the handler does not keep an activity alive; get() can return null once the context
     * has been collected.
     */
    protected WeakReference<Context> contextRef;
    private PlatformMapper.InitParams config;

    /**
     * Must be called before getConfig, which returns null until then.
     */
    public void initialize(Context context, PlatformMapper.InitParams params) {
        contextRef = new WeakReference<>(context);
        config = params;
    }

    /**
     * Does nothing here, so subclasses can override it.
     */
    public void release() {
    }

    public PlatformMapper.InitParams getConfig() {
        return config;
    }

    /** The listener, or one that does nothing. */
    public ShareListener getListener(ShareListener listener) {
        return listener != null ? listener : NO_LISTENER;
    }
}
