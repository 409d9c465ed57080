/* Stand-in for Glide's RequestManager: starts a request for a drawable, a bitmap or a downloaded file. */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;

public class RequestManager {

    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder<Drawable> load(Object model) {
        return new RequestBuilder<>(context, Drawable.class).load(model);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(context, Bitmap.class);
    }

    /** The source downloaded as a file. */
    public RequestBuilder<File> downloadOnly() {
        return new RequestBuilder<>(context, File.class);
    }
}
