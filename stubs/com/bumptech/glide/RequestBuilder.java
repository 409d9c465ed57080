/*
 * Stand-in for Glide's RequestBuilder: loads a File, a path, an http(s) URL or a resource id off the
 * main thread, scales and transforms the bitmap, and hands the result to an ImageView, a listener or
 * both on the main thread, with the placeholder first and the error image on failure.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder<T> {

    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;
    private final Class<T> type;
    private Object model;
    private int placeholderId;
    private int errorId;
    private int width = -1;
    private int height = -1;
    private boolean centerCrop;
    private Transformation<Bitmap> transformation;
    private RequestListener<T> listener;

    RequestBuilder(Context context, Class<T> type) {
        this.context = context.getApplicationContext();
        this.type = type;
    }

    public RequestBuilder<T> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<T> placeholder(int resId) {
        this.placeholderId = resId;
        return this;
    }

    public RequestBuilder<T> error(int resId) {
        this.errorId = resId;
        return this;
    }

    public RequestBuilder<T> override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** Crops to fill the requested size. */
    public RequestBuilder<T> centerCrop() {
        this.centerCrop = true;
        return this;
    }

    /** Skips the memory cache: this loader keeps none. */
    public RequestBuilder<T> skipMemoryCache(boolean skip) {
        return this;
    }

    public RequestBuilder<T> transform(Transformation<Bitmap> transformation) {
        this.transformation = transformation;
        return this;
    }

    public RequestBuilder<T> listener(RequestListener<T> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Returns nothing, unlike Glide's submit, which returns a FutureTarget that can be waited on.
     */
    public void submit(int width, int height) {
        override(width, height);
        start(new Target<T>() {
            @Override
            public void onResourceReady(T resource) {
            }

            @Override
            public void onLoadFailed() {
            }
        });
    }

    public void submit() {
        submit(-1, -1);
    }

    public void into(final ImageView view) {
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        }
        start(new Target<T>() {
            @Override
            public void onResourceReady(T resource) {
                if (resource instanceof Drawable) {
                    view.setImageDrawable((Drawable) resource);
                } else if (resource instanceof Bitmap) {
                    view.setImageBitmap((Bitmap) resource);
                }
            }

            @Override
            public void onLoadFailed() {
                if (errorId != 0) {
                    view.setImageResource(errorId);
                }
            }
        });
    }

    private void start(final Target<T> target) {
        executor.execute(() -> {
            T resource = null;
            Exception failure = null;
            try {
                resource = fetch();
            } catch (Exception e) {
                failure = e;
            }
            final T result = resource;
            final GlideException error = result == null ? new GlideException("load failed: " + model, failure) : null;
            mainHandler.post(() -> {
                if (result != null) {
                    // Always reports LOCAL and a first resource, even for a downloaded URL, unlike
                    // Glide, which reports the real source, such as REMOTE or a cache.
                    if (listener == null || !listener.onResourceReady(result, model, target, DataSource.LOCAL, true)) {
                        target.onResourceReady(result);
                    }
                } else if (listener == null || !listener.onLoadFailed(error, model, target, true)) {
                    target.onLoadFailed();
                }
            });
        });
    }

    private T fetch() throws Exception {
        if (model instanceof Integer) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), (Integer) model);
            return type.cast(type == Bitmap.class ? shape(bitmap) : new BitmapDrawable(context.getResources(), shape(bitmap)));
        }
        File file = source();
        if (type == File.class) {
            return type.cast(file);
        }
        Bitmap bitmap = shape(BitmapFactory.decodeFile(file.getAbsolutePath()));
        if (bitmap == null) {
            return null;
        }
        return type.cast(type == Bitmap.class ? bitmap : new BitmapDrawable(context.getResources(), bitmap));
    }

    /** The model as a local file; a URL is downloaded into the cache first. */
    private File source() throws Exception {
        if (model instanceof File) {
            return (File) model;
        }
        String path = String.valueOf(model);
        if (!path.startsWith("http://") && !path.startsWith("https://")) {
            return new File(path);
        }
        // Every load of a URL downloads the file again and overwrites it, unlike Glide, which
        // serves repeat loads from its disk cache.
        File dir = new File(context.getCacheDir(), "glide");
        dir.mkdirs();
        File file = new File(dir, Integer.toHexString(path.hashCode()));
        HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
        try (InputStream in = connection.getInputStream()) {
            if (connection.getResponseCode() != 200) {
                throw new GlideException("HTTP " + connection.getResponseCode(), null);
            }
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            connection.disconnect();
        }
        return file;
    }

    private Bitmap shape(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Without override, nothing is scaled or cropped, even with centerCrop set, unlike Glide,
        // which sizes a load to the target view.
        if (width > 0 && height > 0) {
            if (centerCrop) {
                float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(width, Math.round(bitmap.getWidth() * scale)),
                        Math.max(height, Math.round(bitmap.getHeight() * scale)), true);
                bitmap = Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2, (scaled.getHeight() - height) / 2, width, height);
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
        }
        return transformation == null ? bitmap : transformation.transform(bitmap);
    }
}
