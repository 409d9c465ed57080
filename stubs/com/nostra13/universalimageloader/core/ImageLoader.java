/*
 * Stand-in for Universal Image Loader's loader: loads a URI's image off the main thread through the
 * configured downloader (memory cache first when the options allow), shows it and tells the listener.
 */
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler main = new Handler(Looper.getMainLooper());
    private ImageLoaderConfiguration configuration;

    protected ImageLoader() {
    }

    public synchronized void init(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
        final ImageLoaderConfiguration config = configuration;
        executor.execute(() -> {
            Bitmap bitmap = config.defaultOptions.cacheInMemory && config.memoryCache != null ? config.memoryCache.get(uri) : null;
            Throwable failure = null;
            if (bitmap == null) {
                try (InputStream in = config.downloader.getStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException | RuntimeException e) {
                    failure = e;
                }
                if (bitmap != null && config.defaultOptions.cacheInMemory && config.memoryCache != null) {
                    config.memoryCache.put(uri, bitmap);
                }
            }
            final Bitmap loaded = bitmap;
            final Throwable cause = failure;
            main.post(() -> {
                if (loaded != null) {
                    imageView.setImageBitmap(loaded);
                    if (listener != null) {
                        listener.onLoadingComplete(uri, imageView, loaded);
                    }
                } else if (listener != null) {
                    listener.onLoadingFailed(uri, imageView, cause);
                }
            });
        });
    }
}
