/*
 * Holds what Api.Call needs to send one request: the module key that picks the base URL, the path
 * and the JSON body text.
 */
package com.bridanix.library.base.net.api;

/**
 * One call: a path under a module's base URL, with its JSON body. INIT, the only type, posts it.
 */
public class ApiModel {

    final String module;
    final String path;
    final String json;

    private ApiModel(String module, String path, String json) {
        this.module = module;
        this.path = path;
        this.json = json;
    }

    public static ApiModel value(String module, String path, ApiType type, String json) {
        // The type is accepted but not stored, so every model is sent the same way.
        return new ApiModel(module, path, json);
    }
}
