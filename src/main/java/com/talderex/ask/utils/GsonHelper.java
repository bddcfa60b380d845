/*
 * Lazily builds one shared Gson. It writes nulls, leaves HTML characters unescaped, handles only
 * @Expose fields and uses ImageInfo's own adapter.
 */
package com.talderex.ask.utils;

import com.talderex.ask.module.ImageInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHelper {
	private static Gson DefaultGson;

	public static Gson getDefault() {
		if (DefaultGson == null)
			DefaultGson = new GsonBuilder().serializeNulls()
					.disableHtmlEscaping()
					.excludeFieldsWithoutExposeAnnotation()
					.registerTypeAdapter(ImageInfo.class, new ImageInfo.ImageAdapter())
					.create();
		return DefaultGson;
	}

	/**
	 * Passing null makes the next getDefault call rebuild the default instance.
	 */
	public static void setGson(Gson gson) {
		DefaultGson = gson;
	}
}
