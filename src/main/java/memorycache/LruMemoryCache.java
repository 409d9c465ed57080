package memorycache;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps bitmaps up to a total byte size, dropping the least recently used first.
 */
public class LruMemoryCache implements MemoryCache {

    private final int maxSize;
    private final LinkedHashMap<String, Bitmap> map = new LinkedHashMap<>(0, 0.75f, true);
    private int size;

    public LruMemoryCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
    }

    @Override
    public synchronized Bitmap get(String key) {
        return map.get(key);
    }

    @Override
    public synchronized boolean put(String key, Bitmap value) {
        Bitmap previous = map.put(key, value);
        size += value.getByteCount();
        if (previous != null) {
            size -= previous.getByteCount();
        }
        trimTo(maxSize);
        return true;
    }

    private void trimTo(int max) {
        while (size > max && !map.isEmpty()) {
            Map.Entry<String, Bitmap> eldest = map.entrySet().iterator().next();
            map.remove(eldest.getKey());
            size -= eldest.getValue().getByteCount();
        }
    }
}
