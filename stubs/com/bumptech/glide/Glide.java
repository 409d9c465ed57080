/*
 * Stand-in for the Glide image loader: the code calls it under real and obfuscated member names, so the
 * whole called surface is this small loader, which really loads files, URLs and resources.
 */
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public static RequestManager OooOo0(Context context) {
        return with(context);
    }
}
