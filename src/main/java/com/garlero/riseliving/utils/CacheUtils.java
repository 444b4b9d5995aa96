package com.garlero.riseliving.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The app's in-memory cache of generated images (QR codes), up to an eighth of the memory the app may use.
 */
public class CacheUtils {

    private static CacheUtils instance;

    public final LruCache<String, Bitmap> lru;

    private CacheUtils() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        lru = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static synchronized CacheUtils getInstance(Context context) {
        if (instance == null) {
            instance = new CacheUtils();
        }
        return instance;
    }

    public LruCache<String, Bitmap> getLru() {
        return lru;
    }
}
