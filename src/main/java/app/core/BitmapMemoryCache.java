/*
 * Keeps decoded bitmaps in memory per URL in a process-wide singleton: a small strong map guarded
 * by its own lock, backed by a soft-reference map whose bitmaps the garbage collector may reclaim.
 * Lookups try the strong map first, then the soft map, while saves go only to the strong map. A
 * Handler reposts a cleanup task so that it runs only after a full minute with no further
 * startTimer call.
 */
package app.core;

import android.graphics.Bitmap;
import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class BitmapMemoryCache {
    private static BitmapMemoryCache instance;

    public static synchronized BitmapMemoryCache getInstance() {
        if(instance == null)
            instance = new BitmapMemoryCache();
        return instance;
    }

    static final int HARD_CACHE_CAPACITY = 7;
    static final ConcurrentHashMap<String, SoftReference<Bitmap>> softCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(HARD_CACHE_CAPACITY);
    
    final HashMap<String, Bitmap> lruCache = new BitmapLruCache(this, HARD_CACHE_CAPACITY, 0.75F, true);

    private BitmapMemoryCache() { 
        // new Handler() binds to the Looper of the calling thread, so the first getInstance call
        // must come from a thread that has one.
        handler = new Handler();
        cleanupTask = new CacheClearTask(this);
    }

    final Handler handler;
    final Runnable cleanupTask;

    public final Bitmap getCachedBitmap(String url) {
        synchronized (lruCache) {
            Bitmap bitmap = lruCache.get(url);
            if (bitmap != null) {
                // The hit is re-inserted so that it is recorded as the latest entry.
                lruCache.remove(url);
                lruCache.put(url, bitmap);
                return bitmap;
            }
        }
        
        SoftReference<Bitmap> softReference = softCache.get(url);
        if (softReference != null) {
            Bitmap bitmap = softReference.get();
            if (bitmap != null) {
                return bitmap;
            } else {
                // The referent was collected, so the stale entry is dropped and null is returned.
                softCache.remove(url);
            }
        }
        return null;
    }

    /**
     * Clears both caches once no bitmap was asked for during CLEAR_DELAY_MILLIS.
     */
    public final void startTimer() {
        handler.removeCallbacks(cleanupTask);
        handler.postDelayed(cleanupTask, CLEAR_DELAY_MILLIS);
    }

    static final int CLEAR_DELAY_MILLIS = 60000;

    public final void saveBitmapToMemory(String url, Bitmap bitmap) {
        if (bitmap != null) {
            synchronized (lruCache) {
                lruCache.put(url, bitmap);
            }
        }
    }
}
