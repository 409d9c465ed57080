/*
 * Stand-in for the Glide image loader: a small loader that really loads files, URLs and resources, and
 * tells a request's listener on the main thread, as the code's callers expect.
 */
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    public static RequestManager with(Context context) {
        // Makes a new manager on every call, unlike Glide, which reuses one per context.
        return new RequestManager(context);
    }
}
