/*
 * Reports how a platform sign-in ended: with success data, an error or a cancel, each given with
 * its platform and action code.
 */
package com.jy.login.auth;

import java.util.Map;

/**
 * The outcome of a third-party sign-in, on the main thread.
 */
public interface ShareListener {

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable throwable);

    void onCancel(SHARE_MEDIA platform, int action);
}
