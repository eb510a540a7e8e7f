/*
 * Plays one video in a fullscreen VideoView with media controls, using the first element of three
 * string arrays passed in the launching intent. onCreate stops the music service, shows a progress
 * dialog, stores the title and video id in static fields and starts playerTask. The task's
 * background step writes a playable path into the static m_source: a local .flv file if one
 * exists, otherwise a stream URL taken from the video-info response or, failing that, from the
 * watch page's player config JSON. onPostExecute then either plays m_source or shows a toast and
 * closes the activity.
 */
package com.elmemex.imm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSample extends Activity { 
	VideoView video;
	Context mContext;
	/**
	 * Static, written on the background thread and read in onPostExecute; an empty string means no
	 * stream was found.
	 */
	public static String m_source;
	private ProgressDialog dialog = null;
	
	/**
	 * Built as from_user[0] + "_" + text[0] and also used as the local file name, e.g. "abc" and
	 * "hi" give /sdcard/kpop_movie/abc_hi.flv.
	 */
	public static String m_title;
	public static String m_id;

    /**
     * Video id from source[0], used to build both request URLs.
     */
    public static String source2;

    private ProgressDialog loadingDialog;
    
    @Override
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.videosample); 

        mContext = this;
        
        Intent servintent = new Intent("com.elmemex.service.play", null, this, MusicService.class);
  	   	stopService(servintent);  
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
   			         		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // This dialog is shown again in onPreExecute and dismissed in onPostExecute.
        // Passing true, true makes it indeterminate and cancelable.
        dialog = ProgressDialog.show(this, "Connecting", "Loading. Please wait...", true, true);
   	     
        // Only index 0 of each array is read, so a missing extra or an empty array throws below.
        String source[]=getIntent().getStringArrayExtra("source");
   	 	String text[]=getIntent().getStringArrayExtra("text");
   	 	String from_user[]=getIntent().getStringArrayExtra("from_user");

 		m_title=from_user[0]+"_"+text[0];
 	    source2=source[0];
 		
        video = (VideoView) findViewById(R.id.video); 
              
        MediaController mc = new MediaController(this);
        video.setMediaController(mc);
        // Started after video is set up, because onPostExecute calls it.
        new playerTask().execute(); 
      
    } 
    
    public class playerTask extends AsyncTask<Void, String, Void>
    {

		@Override
		protected void onPreExecute () {
			dialog.show();
		}
		
		@Override
		protected void onPostExecute (Void results) {
			dialog.dismiss();
			
			// Covers both null and the empty string that doInBackground sets before its lookups.
			if (m_source == null || m_source.equals("")) {
				Toast.makeText(mContext, "저작권 문제로 더 이상 지원하지 않습니다.", Toast.LENGTH_SHORT).show();
				
				finish();
			}
			else {
				// m_source is either a local file path or an http URL.
				video.setVideoPath(m_source);
	            
				video.start();
			}
		}
	   
	   @Override
	   protected Void doInBackground(Void... unused) {
		   
		   // A locally stored copy is played instead of the online stream
		   File temp = new File("/sdcard/kpop_movie/", m_title+".flv");

		   if ( !temp.exists() ) {
			   // Resets the static value so a result from an earlier run cannot carry over, and so
			   // the empty check further down starts the fallback.
			   m_source = "";
			   
			   HttpClient client = new DefaultHttpClient();
		
		    	String getURL = "http://www.youtube.com/get_video_info?video_id=" + source2;
		    	HttpGet get = new HttpGet(getURL);
		    	HttpResponse responseGet = null;
		    	try {
		    		// Failures are ignored, so responseGet stays null and the parsing step is
		    		// skipped.
		    		responseGet = client.execute(get);
		    	} catch (ClientProtocolException e) {
		    	} catch (IOException e) {
		    	}
		
		    	HttpEntity resEntityGet = (responseGet != null) ? responseGet.getEntity() : null;
		    	if (resEntityGet != null) {
		    		String body = null;
		    		try {
		    			body = URLDecoder.decode(EntityUtils.toString(resEntityGet));
		    		} catch (ParseException e) {
		    		} catch (IOException e) {
		    		}
		    		// A failed read leaves body null; using "" lets the decode and split run and
		    		// simply find nothing.
		    		if (body == null) body = "";
		    		// A second decode turns doubly encoded text into plain text, e.g. "%253D"
		    		// becomes "%3D" after the first pass and "=" after this one.
		    		body = URLDecoder.decode(body);
		
		    		body = body.replace("%2C", ",");
		    		// Each piece after the first starts with one stream URL. The last matching
		    		// piece that has "&quality=" wins, cut just before it.
		    		String[] array = body.split("url=");
		    		for (int i = 1; i < array.length; i++) {
		    			
		    			// itag 18 is the medium quality MP4 stream
		    			if (array[i].indexOf("itag=18") > 0 && array[i].indexOf("&quality=") > 0) {
		    				
		    				array[i] = array[i].substring(0, array[i].indexOf("&quality="));
		    				m_source = array[i];
		    			}
		    		}
		    	}
		    	
		    	//예외처리
		    	if (m_source.equals("")) {
		    		// Runs only when the first pass found nothing, and reuses the same client.
		    		HttpGet watchGet = new HttpGet();
		
		    		try {
		    			// add header
		    			watchGet.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/536.11 (KHTML, like Gecko) Chrome/20.0.1132.57 Safari/536.11");
		    			URI uri = new URI("http://www.youtube.com/watch?v="+source2);
		    			watchGet.setURI(uri);
		    			HttpResponse watchResponse = client.execute(watchGet);
		
		                String getStrsub = EntityUtils.toString(watchResponse.getEntity());
		                int pos1 = getStrsub.indexOf("yt.playerConfig");
		                // A match at index 0 is treated as not found.
		                if (pos1 > 0) {
		                	
		                	int ndx = 0;
		                	String getStrsub2 = getStrsub.substring(pos1);			
			                
			                int pos3 = getStrsub2.indexOf("yt.setConfig");
			                
			                int pos4 = getStrsub2.indexOf("{");
			                // Takes the text from the first "{" after the marker up to
			                // "yt.setConfig", which must parse as a JSON object.
			                String getStrsub3 = getStrsub2.substring(pos4, pos3);
			
			                JSONObject obj = new JSONObject(getStrsub3);
			
			                String argsval = obj.getString("args");
			                
			                
			                JSONObject strSource = new JSONObject(argsval);
					        
			                String new_url = strSource.getString("url_encoded_fmt_stream_map");
			                String[] array2 = new_url.split("url=");
			                
			                int length = array2.length;
			                if ( length != 0 ) {
			                    String decode_url = null;
			                	// Unlike the first pass, this starts at piece 0 and decodes each
			                	// piece once; the loop never breaks, so the last match wins.
			                	for ( ; ndx < length ; ndx++ ) {
			                		decode_url = URLDecoder.decode(array2[ndx]);
			                		
			                		int mp4Index = decode_url.indexOf("mp4;");
			                		if ( mp4Index > 0 ) {
			                			int qualityIndex = decode_url.indexOf("quality=medium");
			                			
			                			if ( qualityIndex > 0 ) {
			                				int itagIndex = decode_url.indexOf("itag=18");
			                				// A piece is taken only if it has "mp4;",
			                				// "quality=medium", "itag=18" and "fallback_host=".
			                				if ( itagIndex > 0 && decode_url.indexOf("fallback_host=") > 0 ) {
			                					
			                					int fb = decode_url.indexOf("fallback_host=") - 1;
			                					
			                					m_source = decode_url.substring(0,  fb);
			                				}
			                			}
			                		}
			                	}
			                }
		                }
		            } catch (URISyntaxException e) {
		            	// On any of these failures m_source stays "", so onPostExecute shows the
		            	// toast and finishes.
		            	e.printStackTrace();
		            } catch (ParseException e) {
		            	e.printStackTrace();
		            } catch (ClientProtocolException e) {
		            	e.printStackTrace();
		            } catch (IOException e) {
		            	e.printStackTrace();
		            } catch (JSONException e) {
		            	e.printStackTrace();
		            } catch (StringIndexOutOfBoundsException e) {
		            	// No yt.setConfig after the config's "{"
		            	e.printStackTrace();
		            }
		    	}
		    	// Runs whether or not the fallback ran, closing the client's connections.
		    	client.getConnectionManager().shutdown();
		    	//예외처리 끝
		   }
		   else {
			   m_source = temp.getAbsolutePath();
		   }
	       	
	    	// The result travels through m_source, not the return value.
	    	return(null);
	    }
    }
}
