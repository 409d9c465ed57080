package com.bridanix.library.base.net.api;

/**
 * One call: a path under a module's base URL, with its JSON body.
 */
public class ApiModel {

    final String module;
    final String path;
    final ApiType type;
    final String json;

    private ApiModel(String module, String path, ApiType type, String json) {
        this.module = module;
        this.path = path;
        this.type = type;
        this.json = json;
    }

    public static ApiModel value(String module, String path, ApiType type, String json) {
        return new ApiModel(module, path, type, json);
    }
}
