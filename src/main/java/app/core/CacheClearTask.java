/*
 * Task that empties both the LRU bitmap cache and the shared soft-reference cache.
 */
package app.core;

final class CacheClearTask implements Runnable {

    final BitmapMemoryCache owner;

    CacheClearTask(BitmapMemoryCache owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.lruCache.clear();
        BitmapMemoryCache.softCache.clear();
    }

}
