/*
 * Reports the token answer. A null or empty map, or one holding errcode, goes to onError with the
 * AuthorizeFailed message plus errmsg. Any other map goes to onComplete.
 */
package com.jy.login.auth;

import java.util.Map;

/**
 * Hands the access-token answer to the listener of its task, on the main thread.
 */
class ResultRunnable implements Runnable {

    private final AccessTokenTask task;
    private final Map<String, String> result;

    ResultRunnable(AccessTokenTask task, Map<String, String> result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        // getListener swaps a null task listener for a do-nothing one, so run never fails on a
        // missing listener.
        ShareListener listener = task.auth.getListener(task.listener);
        if (result == null || result.isEmpty() || result.containsKey("errcode")) {
            listener.onError(SHARE_MEDIA.WEIXIN, 0, new Throwable(UmengErrorCode.AuthorizeFailed.getMessage()
                    + (result == null ? "" : result.get("errmsg"))));
        } else {
            listener.onComplete(SHARE_MEDIA.WEIXIN, 0, result);
        }
    }
}
