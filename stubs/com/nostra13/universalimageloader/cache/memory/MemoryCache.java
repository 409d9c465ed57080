/* Stand-in for Universal Image Loader's memory cache interface (the code calls the library under obfuscated names). */
package com.nostra13.universalimageloader.cache.memory;

import android.graphics.Bitmap;

public interface MemoryCache {

    boolean put(String key, Bitmap value);

    Bitmap get(String key);
}
