/* Stand-in for Glide's Transformation: changes a loaded resource. */
package com.bumptech.glide.load;

public interface Transformation<T> {

    /**
     * Takes and returns the bare resource, unlike Glide's Transformation, which also gets a
     * context, a Resource wrapper and the output size.
     */
    T transform(T resource);
}
