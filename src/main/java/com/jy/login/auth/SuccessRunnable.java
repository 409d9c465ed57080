/*
 * Runs the profile fetch for the wrapped auth handler and listener, so it can be posted once the
 * token has arrived.
 */
package com.jy.login.auth;

/**
 * After the token is in, fetches the user's profile for the wrapped listener (off the main thread).
 */
class SuccessRunnable implements Runnable {

    private final AuthListenerWrapper wrapper;

    SuccessRunnable(AuthListenerWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        wrapper.auth.fetchUserProfile(wrapper.listener);
    }
}
