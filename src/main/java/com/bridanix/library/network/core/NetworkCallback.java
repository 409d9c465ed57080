package com.bridanix.library.network.core;

/**
 * The answer of a request, on the main thread.
 */
public interface NetworkCallback<T> {

    /** An HTTP 200 answer; the body parsed into T, null for an empty body. */
    void onSuccess(T response);

    /** A transport error (errno -1), a non-200 answer or a body that does not parse. */
    void onFail(int errno, String errmsg);
}
