/* Stand-in for Universal Image Loader's configuration (obfuscated builder names). */
package com.nostra13.universalimageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class ImageLoaderConfiguration {

    final MemoryCache memoryCache;
    final ImageDownloader downloader;
    final DisplayImageOptions defaultOptions;

    private ImageLoaderConfiguration(Builder builder) {
        memoryCache = builder.memoryCache;
        downloader = builder.downloader;
        defaultOptions = builder.defaultOptions == null ? new DisplayImageOptions.Builder().build() : builder.defaultOptions;
    }

    public static class Builder {
        private MemoryCache memoryCache;
        private ImageDownloader downloader;
        private DisplayImageOptions defaultOptions;

        public Builder(Context context) {
        }

        /** The memory cache. */
        public Builder OooOoO(MemoryCache memoryCache) {
            this.memoryCache = memoryCache;
            return this;
        }

        /** The memory cache's size in bytes; the given cache keeps its own bound. */
        public Builder OooOoOO(int size) {
            return this;
        }

        /** The disk cache's size in bytes; the stand-in keeps no disk cache. */
        public Builder OooOo0o(int size) {
            return this;
        }

        /** The disk cache's most files; the stand-in keeps no disk cache. */
        public Builder OooOo0O(int count) {
            return this;
        }

        /** Where image streams come from. */
        public Builder OooOo(ImageDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder defaultDisplayImageOptions(DisplayImageOptions options) {
            this.defaultOptions = options;
            return this;
        }

        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration(this);
        }
    }
}
