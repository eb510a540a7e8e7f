/*
 * A static, process-wide map from key to Bitmap; getImage returns null on a miss and logs each
 * hit, and setImage replaces any earlier entry for that key.
 */
package com.elmemex.ime.adapter;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;

//cache 
public class ImageCache {
	private static HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public static Bitmap getImage(String key) {
	    Bitmap image = null;

	    if(cache.containsKey(key)) {
	        Log.d("cache","cache hit!");
	        image = cache.get(key);
	    }

	    return image;
	}

	public static void setImage(String key, Bitmap image) {
	    cache.put(key, image);
	}
}
