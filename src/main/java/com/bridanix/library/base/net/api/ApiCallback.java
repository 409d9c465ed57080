package com.bridanix.library.base.net.api;

/**
 * The answer of an Api call, on the main thread.
 */
public interface ApiCallback<T> {

    /** The converted model, with the HTTP reason and status code as text. */
    void onSuccess(T model, String reason, String code);

    /** A transport error (-1), a non-200 answer or a body the converter refused. */
    void onFail(int status, String message);
}
