/*
 * Keeps decoded bitmaps by URL for Volley's ImageLoader in one process-wide LRU cache whose limit
 * is counted in bytes. The lazily created instance gets an eighth of the maximum heap, and each
 * entry weighs its bitmap's byte count.
 */
package app.selravio.launcher.theme.lib.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * In-memory preview cache shared by the grid adapters, bounded to an eighth of the heap.
 */
public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
    private static BitmapCache instance;

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache((int) (Runtime.getRuntime().maxMemory() / 8));
        }
        return instance;
    }

    private BitmapCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Entries are measured in bytes to match the byte limit passed to the constructor.
        return value.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
