/*
 * Downloads images from URLs and caches them in a synchronized map of soft references keyed by
 * URL, so the garbage collector may reclaim an image and the next request downloads it again.
 * fetchDrawableOnThread starts one background thread per call. That thread waits 200 ms, fetches
 * the item's profile image, stores it on the item, and posts it to a Handler that sets it on the
 * ImageView. The Handler is built on the calling thread, so that thread must have a Looper,
 * normally the UI thread.
 */
package com.elmemex.ime.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class DrawableManager {
    public int[] listitem2;
    boolean ivflag=false;

    /**
     * Raw map whose values are SoftReference<Drawable>; the synchronized wrapper lets the worker
     * threads share it.
     */
    private final Map            drawableMap;

    public DrawableManager() {
        drawableMap = Collections.synchronizedMap(new HashMap());
    }

    public Drawable fetchDrawable(String urlString, int position) {
        // On a hit with a live referent the cached drawable is returned; a cleared reference is
        // removed and the image is downloaded again.
        SoftReference<Drawable> softdrawable = (SoftReference<Drawable>) drawableMap.get(urlString);
        if (softdrawable != null) {
            Drawable                drawable     = softdrawable.get();
            if (drawable != null) {
            	//이미지 있는경우 
                return drawable;
            } else
                drawableMap.remove(urlString);
        }
        
        try {

            InputStream is = this.fetch(urlString);
            Drawable drawable = Drawable.createFromStream(is,
                    "src");
            if (is != null)
                is.close();
            softdrawable = new SoftReference<Drawable>(
                    drawable);
            drawableMap.put(urlString, softdrawable);
           
            return softdrawable.get();
        } catch (MalformedURLException e) {
            // Either failure returns null, which the thread path then stores on the item and posts
            // to the view.
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    public void fetchDrawableOnThread(final ArrayList<TweetInfo> _arr_MyItem,
    		final ImageView _imageView,
    		final int _position) {
    	
    		System.out.println("into imageView "+_arr_MyItem.get(_position).getText() +" position : "+_position);
    	 final  ArrayList<TweetInfo> arr_MyItem = _arr_MyItem;
    	 final int position = _position;
    	 
    	 final ImageView imageView = _imageView;
    	
	        // A negative position starts no thread; the earlier log line has already indexed the
	        // list, so a bad position fails there first.
	        if (position >= 0) {
	
	        final Handler handler = new Handler() {
	            @Override
	            public void handleMessage(Message message) {
	                imageView.setImageDrawable((Drawable) message.obj);
	            }
	        };
	
	        Thread thread = new Thread() {
	
	            @Override
	            public void run() {
	            	try {
	               			// Every fetch waits 200 ms first; an interruption is only printed and
	               			// the fetch still goes ahead.
	               			Thread.sleep(200);
	               			} catch (InterruptedException e) {
	               				e.printStackTrace();
	            	}
	            	System.out.println("into imageView "+position);
	                
	                Drawable drawable = fetchDrawable(arr_MyItem.get(position).getProfile_image_url(), position);
	         
	                 // The result is kept on the item even when it is null.
	                 arr_MyItem.get(position).Drawable_thumbnail = drawable;
		          // The message carries the drawable as obj with what set to 1; handleMessage
		          // ignores what.
		          Message message = handler.obtainMessage(1, arr_MyItem.get(position).Drawable_thumbnail );
	              handler.sendMessage(message);
	            
	            }
	        };
	        //스레드 시작
	        thread.start();
	        }
    }
    
    private InputStream fetch(String urlString) throws MalformedURLException,
            IOException {
    	
    BufferedInputStream is   = null;

      try {
        URL aURL = new URL(urlString);
        URLConnection conn = aURL.openConnection();
        conn.connect();
        is = new BufferedInputStream(conn.getInputStream());
       } catch (Exception e) {
       Log.d("DEBUGTAG", "Oh noooz an error...");
       } 

        // Stays null when any step above throws, because the catch only logs.
        return is;
    }
}
