/*
 * Stand-in for Glide's RequestListener: told of a load's result first; true means it was handled.
 * Callers override it with the target under its real or its obfuscated name; both reach them.
 */
package com.bumptech.glide.request;

import OooOo0O.o0000O0_2;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

public interface RequestListener<R> {

    default boolean onLoadFailed(GlideException e, Object model, Target<R> target, boolean isFirstResource) {
        return onLoadFailed(e, model, (o0000O0_2<R>) target, isFirstResource);
    }

    default boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource) {
        return onResourceReady(resource, model, (o0000O0_2<R>) target, dataSource, isFirstResource);
    }

    default boolean onLoadFailed(GlideException e, Object model, o0000O0_2<R> target, boolean isFirstResource) {
        return false;
    }

    default boolean onResourceReady(R resource, Object model, o0000O0_2<R> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
