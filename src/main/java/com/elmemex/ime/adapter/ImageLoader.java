package com.elmemex.ime.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows the picture at a URL in an ImageView: from ImageCache when it is there, else loaded off the
 * UI thread, cached, and set on the UI thread if the view (rows are recycled) still waits for that
 * URL. A failed load leaves the view as it was.
 */
public class ImageLoader {

	private final Handler handler;
	private final Map<ImageView, String> waiting = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoader(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		Bitmap cached = ImageCache.getImage(url);
		if (cached != null) {
			waiting.remove(imageView);
			imageView.setImageBitmap(cached);
			return;
		}
		waiting.put(imageView, url);
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap;
				try {
					InputStream in = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					return;
				}
				if (bitmap == null) {
					return;
				}
				ImageCache.setImage(url, bitmap);
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(waiting.get(imageView))) {
							waiting.remove(imageView);
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
