package memorycache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LruMemoryCacheTest {

    private static Bitmap bitmap() {
        return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void dropsTheLeastRecentlyUsedPastItsSize() {
        LruMemoryCache cache = new LruMemoryCache(3 * 400);
        Bitmap a = bitmap();
        cache.put("a", a);
        cache.put("b", bitmap());
        cache.put("c", bitmap());
        assertSame(a, cache.get("a"));
        cache.put("d", bitmap());
        assertNull(cache.get("b"));
        assertEquals(List.of("c", "a", "d"), List.copyOf(cache.keys()));

        cache.put("a", bitmap());
        cache.remove("c");
        cache.put("e", bitmap());
        assertEquals(List.of("d", "a", "e"), List.copyOf(cache.keys()));
        cache.clear();
        assertEquals(0, cache.keys().size());
    }
}
