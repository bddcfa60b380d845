/*
 * Shared names for the image cache, media and temp directories and for image file naming. Also
 * holds two upload presets that pair a pixel dimension with a compression quality.
 */
package com.talderex.ask.utils;

public class Constants {
	public static final String IMAGE_CACHE_DIR = "img_cache";
	public static final String DOUBAN_MEDIA = "media";
	public static final String DCIM_MEDIA = "DCIM";
	public static final String TEMP_DIR = "tmp";
	public static final String IMAGE_SUFFIX = ".jpg";
	public static final String IMAGE_PREFIX = "img_";

	// upload
	public static final int UPLOAD_DIMEN_HIGH = 1600; // px
	public static final int UPLOAD_QUALITY_HIGH = 80; // percent

	public static final int UPLOAD_DIMEN_MEDIUM = 960; // px
	public static final int UPLOAD_QUALITY_MEDIUM = 65; // percent
}
