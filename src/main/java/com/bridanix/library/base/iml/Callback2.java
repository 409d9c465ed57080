/*
 * A callback that receives two values.
 */
package com.bridanix.library.base.iml;

/**
 * A two-value answer.
 */
public interface Callback2<A, B> {
    void callback(A first, B second);
}
