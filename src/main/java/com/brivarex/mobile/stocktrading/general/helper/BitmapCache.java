/*
 * Keeps bitmaps in one shared, string-keyed LRU cache whose weights are in kilobytes. getInstance
 * creates the instance on first use, and the private constructor builds the cache that put, get
 * and remove then share. get also logs the cache's used and maximum size.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.brivarex.mobile.stocktrading.general.util.Logger;

import security.threat.StringDecoder;

public class BitmapCache {
    private static BitmapCache instance;
    private LruCache<String, Bitmap> cache;

    public static BitmapCache getInstance() {
        if (instance == null)
            instance = new BitmapCache();

        return instance;
    }

    private BitmapCache() {
        initCache();
    }

    private void initCache() {
        if (cache == null) {
            // Cache size in kilobytes: an eighth of the maximum heap
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            // For example, a 256 MB heap limit gives 262144 KB, so the cache holds up to 32768 KB
            // of bitmaps.
            final int cacheSize = maxMemory / 8;

            cache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                    super.entryRemoved(evicted, key, oldValue, newValue);
                    // Bitmaps leaving the cache are recycled, whether by eviction, removal or
                    // replacement by a different bitmap, so callers must not keep drawing them.
                    if (oldValue != null && oldValue != newValue && !oldValue.isRecycled()) {
                        oldValue.recycle();
                    }
                }

                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };
        }
    }

    public void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    public Bitmap get(String key) {
        Bitmap result = cache.get(key);
        Logger.verbose(StringDecoder.decode(2801), StringDecoder.decode(2802), cache.size());
        Logger.verbose(StringDecoder.decode(2803), StringDecoder.decode(2804), cache.maxSize());
        return result;
    }

    public void remove(String key) {
        // Goes through get, which also logs. The removal then reaches entryRemoved, so the removed
        // bitmap is recycled.
        if (get(key) != null) {
            cache.remove(key);
        }
    }
}
