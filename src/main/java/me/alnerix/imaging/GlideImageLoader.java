/*
 * Shows local image files in the picker's ImageViews through Glide, decoding each file at the
 * requested width and height with the launcher icon as placeholder. Both display paths bypass
 * Glide's memory cache, and clearMemoryCache does nothing.
 */
package me.alnerix.imaging;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

import app.resources.DrawableIds;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // Passing a File rather than the raw string makes Glide treat the path as a local file,
        // and override decodes it straight to the cell size.
        Glide.with(activity)
                .load(new File(path))
                .placeholder(DrawableIds.ic_launcher)
                .override(width, height)
                .centerCrop()
                .skipMemoryCache(true)
                .into(imageView);
    }

    /**
     * Same chain as displayImage except that the centerCrop call is left out.
     */
    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity)
                .load(new File(path))
                .placeholder(DrawableIds.ic_launcher)
                .override(width, height)
                .skipMemoryCache(true)
                .into(imageView);
    }

    /**
     * Nothing is kept to clear, because both display methods already skip the memory cache.
     */
    @Override
    public void clearMemoryCache() {

    }
}
