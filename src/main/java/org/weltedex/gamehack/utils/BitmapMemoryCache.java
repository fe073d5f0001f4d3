/*
 * Volley's ImageLoader uses this LruCache keyed by image URL, and it evicts the least recently
 * used bitmaps once their total bytes pass the budget.
 */
package org.weltedex.gamehack.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's image cache in memory, bounded by the bitmaps' bytes.
 */
public class BitmapMemoryCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
	public BitmapMemoryCache() {
		// The budget is an eighth of the heap limit, so a 64 MB maxMemory gives about 8 MB of
		// bitmaps.
		super((int) (Runtime.getRuntime().maxMemory() / 8));
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		return bitmap.getByteCount();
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
