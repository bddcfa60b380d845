/*
 * Lazily creates one shared OkImageLoader on an OkVolley request queue with a BitmapLruCache.
 * Later calls return that same instance.
 */
package com.talderex.ask.utils;

import com.android.volley.RequestQueue;
import com.talderex.ask.AskApplication;
import com.talderex.volley.BitmapLruCache;
import com.talderex.volley.OkImageLoader;
import com.talderex.volley.toolbox.OkVolley;

public class ImageUtils {

	private static OkImageLoader IMAGE_LOADER;

	public static OkImageLoader getLoader() {
		if (IMAGE_LOADER == null) {
			RequestQueue imageQueue = OkVolley.newRequestQueue(AskApplication.getApp());

			BitmapLruCache cache = new BitmapLruCache();
			IMAGE_LOADER = new OkImageLoader(imageQueue, cache);
			// A delay of 0 delivers each image response at once instead of batching them.
			IMAGE_LOADER.setBatchedResponseDelay(0);
		}
		return IMAGE_LOADER;
	}
}
