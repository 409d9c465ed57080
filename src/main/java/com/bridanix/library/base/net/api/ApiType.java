/*
 * Names the ways a call can be sent; INIT is the only value.
 */
package com.bridanix.library.base.net.api;

/**
 * How a call is sent: INIT posts its JSON body.
 */
public enum ApiType {
    INIT
}
