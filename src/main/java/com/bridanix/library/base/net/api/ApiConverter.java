/*
 * Turns a response body into the caller's model type.
 */
package com.bridanix.library.base.net.api;

/**
 * Turns a whole response body into the caller's model.
 */
public interface ApiConverter<T> {
    T converter(String response);
}
