/*
 * Every instance shares one static ImageLoader built by the first constructor call, so new
 * instances are cheap and the cache outlives them.
 */
package org.weltedex.gamehack.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import org.weltedex.gamehack.network.HttpHelper;

/**
 * Loads remote icons into NetworkImageViews through one shared Volley queue and memory cache.
 */
public class NetworkImageLoader {
	private static ImageLoader loader;

	public NetworkImageLoader(Context context) {
		// Locking on the class means two threads constructing at once can't build two queues.
		synchronized (NetworkImageLoader.class) {
			if (loader == null) {
				RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext());
				loader = new ImageLoader(queue, new BitmapMemoryCache());
			}
		}
	}

	public void loadImage(NetworkImageView view, String url) {
		// A null url goes straight to the view unmapped; any other url is mapped by
		// HttpHelper.toServerUrl first.
		view.setImageUrl(url == null ? null : HttpHelper.toServerUrl(url), loader);
	}
}
