/*
 * In-memory bitmap cache kept in access or insertion order, limited to 15 entries, which hands
 * evicted bitmaps to the shared soft-reference cache.
 */
package app.core;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

final class BitmapLruCache extends LinkedHashMap<String, Bitmap> {
    final BitmapMemoryCache owner;

    BitmapLruCache(BitmapMemoryCache memoryCache, int capacity, float loadFactor, boolean accessOrder) {
        super(capacity, loadFactor, accessOrder);
        this.owner = memoryCache;
    }

    @Override
    protected final boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
        if (size() > 15) {
            // Once a put raises the size to 16, the eldest bitmap moves into the soft cache as a
            // SoftReference and is dropped here.
            BitmapMemoryCache.softCache.put(eldest.getKey(), new SoftReference<>(eldest.getValue()));
            return true;
        }
        return false;
    }
}
