/*
 * Runs a started foreground service that plays one track from shared static state on kpopplayer
 * and moves on to the next track when it ends. onStart builds a looping MediaPlayer from a cached
 * .flv file or the source URL, shows an ongoing notification, and posts the service itself as a
 * one-second Runnable. Each run tick updates the activity's seekbar and time labels. When the
 * position reaches the last second, the tick picks the next index, sets nextSong and stops the
 * service. onDestroy then runs playerTask, which resolves a stream URL from YouTube and restarts
 * the service.
 */
package com.elmemex.imm;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.elmemex.ime.adapter.TweetInfo;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;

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

/**
 * The service is both the MediaPlayer listener set up in onStart and the Runnable that mHandler
 * calls once a second.
 */
public class MusicService extends Service implements MediaPlayer.OnInfoListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, Runnable,
		SeekBar.OnSeekBarChangeListener, MediaPlayer.OnBufferingUpdateListener   {

	private static final int TIMER_PERIOD = 1000; //TIMER_PERIOD밀리초 간격(1초)으로 Service를 출력
	private static final int COUNT = 10;
	private Handler mHandler; //Handler 변수 다른 스레드와 통신 목적으로 사용
	private int mStartId; //현재 Service의 ID
	private int mCounter;
	boolean mRunning; //현재 Service가 동작중인지 표시하는 변수
	/**
	 * Set to the current instance in onStart and used as the Context for rtsp data sources and for
	 * playerTask's toast.
	 */
	public static Context mContext;

	int mediaFileLengthInMilliseconds;
	/**
	 * Static so that playerTask can read the duration after a restart; each onStart replaces it
	 * and onDestroy releases it.
	 */
	public static MediaPlayer mp = null;
	public static Notification mNotification = null;
	
	String source2 = "";
	Thread thread = null;
	PendingIntent pendingIntent = null;
	PendingIntent pendingIntent2 = null;
	int ms_position=0;
	String ms_source2="";
	Intent servintent;
	/**
	 * These ms_ fields hold kpopplayer's list, position and source2 as they were when this track
	 * started, so the next track is chosen from that list even if the activity changed the fields
	 * meanwhile.
	 */
	ArrayList<TweetInfo> msTweetList;
	/**
	 * True only after the tick that ended a track stopped the service, so a stop from anywhere
	 * else does not load another track.
	 */
	Boolean nextSong = false;
	playerTask nextSongTask = null;
	

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i("Example", "Service onStart()");
		
		super.onStart(intent, startId);
		// 처음 객체 생성 시 Handler를 통해 run()을 주기적으로 동작시킨다.
		MusicService.mContext = this;	
		msTweetList = kpopplayer.mTweetList;
		ms_position = kpopplayer.m_position;
		ms_source2 = kpopplayer.source2;
		
		// Explicit intent for this class, used both to stop this service and to start the next
		// instance.
		servintent = new Intent("com.elmemex.service.play", null, this, MusicService.class);
		mp = new MediaPlayer();
		// A cached local copy takes priority over the network source.
		File temp = new File("/sdcard/kpop_movie/",kpopplayer.m_title+".flv" ) ;
		mp.setOnBufferingUpdateListener(this);
		mp.setOnPreparedListener(this);
		mp.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
		mp.setOnInfoListener(this);
		
		try {
			if(temp.exists()) {		
				// When the cached movie exists, the .dat file named by m_id is deleted before the
				// movie is played.
				File del_temp = new File("/sdcard/","kpop_"+kpopplayer.m_id+".dat") ;
				if(del_temp.exists())
					del_temp.delete();
				
				mp.setDataSource(temp.getAbsolutePath());
			}
			else {
				// An rtsp source is passed as a Uri with a Context; any other source is passed as
				// a plain path or URL string.
				if(kpopplayer.m_source.indexOf("rtsp://")>= 0) {
					Log.e("아하하", "이히히히히히");
					Uri geturl = Uri.parse(kpopplayer.m_source);
					mp.setDataSource(mContext, geturl);
				}else {
   				  mp.setDataSource(kpopplayer.m_source);
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Looping keeps the player from completing on its own, so the end of a track is found by
		// run's polling instead.
		mp.setLooping(true);
		
		// Starts only once prepared. A source that could not be set or prepared leaves it stopped.
		try {
			mp.prepare();
			mp.start();
		}catch(IllegalStateException e){
		}catch(IOException e) {
			
		}
		
		 
		Intent notificationIntent= new Intent("kpopplayer");
		notificationIntent.setClass(getApplicationContext(), kpopplayer.class);
		// With CLEAR_TOP and SINGLE_TOP, tapping the notification brings an existing kpopplayer to
		// the front instead of stacking a new copy.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		pendingIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Intent notificationIntent2 = new Intent("kpopplayer");
		notificationIntent2.setClass(getApplicationContext(),
				kpopplayer.class);
		pendingIntent2 = PendingIntent.getActivity(
				getApplicationContext(), 0, notificationIntent2,
				PendingIntent.FLAG_ONE_SHOT);
		
		CharSequence title = "노래를 재생중입니다.";
		CharSequence msg = kpopplayer.m_title;
		mNotification = new Notification(R.drawable.ic_launcher,
				msg, System.currentTimeMillis());
		
		 mNotification.setLatestEventInfo(this, title, msg, pendingIntent);
			mNotification.flags |= Notification.FLAG_ONGOING_EVENT;

			// The ongoing notification keeps the service in the foreground while the track plays.
			startForeground(15232, mNotification);
	
		// The duration is read after prepare and is the divisor for the seekbar percentage in run.
		mediaFileLengthInMilliseconds = mp.getDuration();
		mHandler = new Handler();
		mRunning = false;
		mStartId = startId;
		mCounter = COUNT;
		// The first tick comes one second later; run then posts itself again for as long as
		// mRunning stays true.
		if (!mRunning) {
			mHandler.postDelayed(this, TIMER_PERIOD);
			mRunning = true;
		}
	}

	private Context getContext() {
		return null;
	}

	@Override
	public void onDestroy() {
		Log.i("Example", "Service onDestroy()");
		// Clearing mRunning ends the tick chain: a tick that is already posted does nothing and
		// does not post itself again.
		mRunning = false;
		
		if(mp != null ) {
			if(mp.isPlaying()) {
				mp.stop();
			}
			mp.release();
		}
		
		// The next track's title and source2 were set by run before stopService, so the task loads
		// that track.
		if(nextSong) {
			if(nextSongTask != null) {
				nextSongTask =null;
			}
			nextSongTask =  new playerTask();
			nextSongTask.execute();
			
			// Wraps to the start; for example, position 4 with totalList 5 becomes 0.
			kpopplayer.m_position++;
			if(kpopplayer.m_position >= kpopplayer.totalList)
				kpopplayer.m_position = 0;
		}

		super.onDestroy();

	}

	public static void stopForegroundCm() {
	}

	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) {
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
	}
	
	 public class playerTask extends AsyncTask<Void, String, Void>
	   {
	     /**
	      * Finds a playable URL for kpopplayer.source2 unless the cached file exists, first from
	      * get_video_info and then from the watch page, and leaves the result in
	      * kpopplayer.m_source.
	      */
	     protected Void doInBackground(Void... unused)
	     {
	    	 File temp = new File("/sdcard/kpop_movie/",kpopplayer.m_title+".flv" ) ;
				// Cleared first so that an empty m_source afterwards means no stream was found;
				// onPostExecute relies on this.
				kpopplayer.m_source =  "";
			if(!temp.exists()) {
			      HttpClient client = new DefaultHttpClient();
					String getURL = "http://www.youtube.com/get_video_info?video_id="+kpopplayer.source2;

			      HttpGet get = new HttpGet(getURL);

			      HttpResponse responseGet = null;
				try {
					responseGet = client.execute(get);
				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				}
			      HttpEntity resEntityGet = responseGet != null ? responseGet.getEntity() : null;
			      String[] arrayOfString;
			      if (resEntityGet != null) {
			        String tempString = "";
					try {
						tempString = URLDecoder.decode((EntityUtils.toString(resEntityGet)));
					} catch (ParseException e) {
					} catch (IOException e) {
					}
					// The text is decoded a second time and split on "url=". Element 0 is the text
					// before the first url=, so the loop starts at 1. The last matching entry
					// with "&quality=" wins.
					arrayOfString = URLDecoder.decode((tempString)).replace("%2C", ",").split("url=");
					for(int i=1; i<arrayOfString.length; i++) {
						// Cuts a matching entry before its quality field; for example,
						// "ABC&quality=medium" becomes "ABC".
						if(arrayOfString[i].indexOf("itag=18")>0 && arrayOfString[i].indexOf("&quality=")>0) 
						{
							arrayOfString[i] = arrayOfString[i].substring(0, arrayOfString[i].indexOf("&quality="));
							kpopplayer.m_source = arrayOfString[i];
						}
					}
			      }
			      
			     
			// The fallback runs only when get_video_info produced no itag 18 URL.
			if(kpopplayer.m_source.equals("")) {
				DefaultHttpClient watchClient = new DefaultHttpClient();
			HttpGet subHttpGet = new HttpGet();
			String getStrsub = "";

			try {
				// The request sends a desktop browser User-Agent header.
				subHttpGet.addHeader("User-Agent","Mozilla/5.0 (Windows NT 5.1) AppleWebKit/536.11 (KHTML, like Gecko) Chrome/20.0.1132.57 Safari/536.11");
				
				URI watchUri = new URI("http://www.youtube.com/watch?v="+kpopplayer.source2);
				subHttpGet.setURI(watchUri); 
				
				HttpResponse subHttpResponse = watchClient.execute(subHttpGet);  
				 getStrsub = EntityUtils.toString(subHttpResponse.getEntity());
				int begin = getStrsub.indexOf("yt.playerConfig");
				
				// A missing marker returns with m_source still empty.
				if(begin > 0) {
					String config = getStrsub.substring(begin);
					int end = config.indexOf("yt.setConfig");
					int begin2 = config.indexOf("{");
					// The JSON is the text from the first "{" up to "yt.setConfig"; a missing end
					// marker throws the out-of-bounds exception caught below.
					String configJson = config.substring(begin2,end);
				    JSONObject configObject = new JSONObject(configJson);
				    String args = configObject.getString("args");
				    JSONObject argsObject = new JSONObject(args);
				    String streamMap = argsObject.getString("url_encoded_fmt_stream_map");
				    String[] streams = streamMap.split("url=");
				    
				    
				    int split_size = streams.length;
				    if(split_size != 0) { 				    
				    for(int ii=0; ii<split_size; ii++) {
				    	 String stream = URLDecoder.decode(streams[ii]);
				    	 
				    	 // An entry is kept only if it is an mp4 at medium quality with itag 18
				    	 // and a fallback_host field; the last such entry wins.
				    	 if(stream.indexOf("mp4;") > 0 && stream.indexOf("quality=medium") > 0 && stream.indexOf("itag=18") > 0 && stream.indexOf("fallback_host=") > 0) {
					    		// The cut also drops the separator character just before
					    		// "fallback_host="; for example, "X&fallback_host=h" gives "X".
					    		int end2 = stream.indexOf("fallback_host=") -1 ;
					    		kpopplayer.m_source = stream.substring(0,end2);
					    	}
				    	 
				    	
				    }   
				    }
				}else {
					return null;
				}
			}catch(URISyntaxException e) {
				e.printStackTrace();
			}catch (ParseException e1) {
				e1.printStackTrace();
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (StringIndexOutOfBoundsException e) {
				// No yt.setConfig after the config's "{"
				e.printStackTrace();
			}
			}
			}
	       return null;
	     }

	     /**
	      * Runs on the main thread after the lookup.
	      */
	     protected void onPostExecute(Void unused)
	     {
	       if(kpopplayer.screen_focus==1)
	    	   kpopplayer.dialog.dismiss();
	       
	       File temp = new File("/sdcard/kpop_movie/",kpopplayer.m_title+".flv" ) ;
	       
           // With no URL and no cached file, the service stays stopped and a long toast names the
           // track.
           if(kpopplayer.m_source.equals("") && !temp.exists()) {
        	   stopService(servintent);
           	Toast.makeText(mContext, "다음 곡은 서비스 중지 곡입니다\n\n" + kpopplayer.m_title, Toast.LENGTH_LONG).show();
           	
           }else {
        	   try{
               // Stopping and then starting makes onStart build a fresh player from the updated
               // kpopplayer fields.
               stopService(servintent);
   	           kpopplayer.second_progress=0;
   	           kpopplayer.playBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.topbar_btn_playlist2));
   	           startService(servintent);

						// m_title is built as from_user + "_" + text. Part 0 goes to the artist
						// view and part 1 to the title view, so at least one "_" is needed.
						String[] partsCollArr = kpopplayer.m_title.split("_");
						kpopplayer.MusicPlayerArtist.setText(partsCollArr[0]);
						kpopplayer.MusicPlayerTitle.setText(partsCollArr[1]);


					// A cached file is fully local, so the buffer bar starts full; otherwise
					// onBufferingUpdate fills it in.
					if(temp.exists()) {
						kpopplayer.seekbar.setSecondaryProgress(100) ;	
				       	kpopplayer.second_progress = 100;
					}else {
						kpopplayer.seekbar.setSecondaryProgress(0) ;	
					}
				       kpopplayer.seekbar.setVisibility(View.VISIBLE);
				       // Max 99 fits the 0 to 100 percentage that run computes.
				       kpopplayer.seekbar.setMax(99);
				       kpopplayer.seekbar.setProgress(0);	
				       
				       kpopplayer.mediaFileLengthInMilliseconds = MusicService.mp.getDuration();
        	   }catch(SecurityException e){
        		   
        	   }catch(IllegalStateException e){
        		   
        	   }catch(RuntimeException e){
        		   
        	   }
           }
	     }

	     protected void onPreExecute()
	     {
	    	// Runs on the calling thread before the background work; the wait dialog is shown only
	    	// while kpopplayer has focus (screen_focus 1).
	    	if(kpopplayer.screen_focus == 1) {
	    	 kpopplayer.dialog.setTitle("잠시만 기다려주세요");
			kpopplayer.dialog.show();
	    	}
	    	 
	     }
	   }        
	   
	/**
	 * The buffered percent is stored in second_progress and drawn on the seekbar only while
	 * kpopplayer has focus.
	 */
	public void onBufferingUpdate(MediaPlayer arg0, int percent) {
		if(kpopplayer.screen_focus == 1) {
		   kpopplayer.second_progress = percent;
		   kpopplayer.seekbar.setSecondaryProgress(percent);
		}
	}
		
	public void onPrepared(MediaPlayer paramMediaPlayer){
	}

	private MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
		{
		}
	};
	public int currepos;

	@Override
	public void run() {

		if(mRunning) {
			int current=0;
			
			try {
				// If reading the position throws, current stays 0 for this tick.
				current = mp.getCurrentPosition();
			}catch(Exception e) {
				e.printStackTrace();
			}
			boolean trackEnded = false;

			// For example, a duration of 185400 ms gives sec 185, so the track counts as ended
			// from 184000 ms.
			int sec = mp.getDuration() / 1000;
			int sec2= current / 1000;
			if(sec2 >= sec-1 )  		{
				trackEnded = true;
			}
			String totalText = "";
			String currentText = "";
			
			// Formats mm:ss with zero padding; for example, 185 seconds gives "03:05" and 605
			// seconds gives "10:05".
			if((sec / 60) > 9 )
				totalText = "" + sec / 60;
			else if((sec / 60) < 1 )
				totalText = "00";
			else 
				totalText = "0" + sec / 60;

			if((sec % 60) > 9)
				totalText = totalText + ":" + sec % 60;
			else if((sec % 60) < 1 )
				totalText = totalText + ":" + "00";
			else 
				totalText = totalText + ":0" + sec % 60;

			if((sec2 / 60) > 9 )
				currentText = "" + sec2 / 60;
			else if((sec2 / 60) < 1 )
				currentText = "00";
			else 
				currentText = "0" + sec2 / 60;

			if((sec2 % 60) > 9)
				currentText = currentText + ":" + sec2 % 60;
			else if((sec2 % 60) < 1 )
				currentText = currentText + ":" + "00";
			else 
				currentText = currentText + ":0" + sec2 % 60;

			
			// For example, 92700 of 185400 ms gives progress 50.
			kpopplayer.seekbar.setProgress((int) (((float) current / mediaFileLengthInMilliseconds) * 100));
			kpopplayer.MusicPlayerTotalTime.setText("" + totalText);
			kpopplayer.MusicPlayerCurrentTime.setText("" + currentText);
			// Reset on every tick, so only the tick that stops the service leaves it true.
			nextSong = false;
			
			
			
				if(trackEnded == true) {
					// Restores the values captured in onStart before the next index is worked out.
					kpopplayer.source2 = ms_source2;
					kpopplayer.m_position = ms_position;
					kpopplayer.mTweetList = msTweetList;
					
					 // Repeat steps back one with wraparound, and onDestroy's increment then
					 // returns to the start value; for example, position 0 with 5 ids loads index
					 // 4 and ends at 0 again.
					 if(kpopplayer.repeat_code == 2) {
						 int temp_pos = kpopplayer.m_position -1;
						 if(temp_pos < 0) {
							 temp_pos = kpopplayer.getId_strarr.length - 1;
						 }
						 kpopplayer.m_position = temp_pos;
					 }
					 else if(kpopplayer.random_code == 2 && kpopplayer.getId_strarr.length >= 3 ) {
						 int temp_pos = kpopplayer.m_position -1;
						 if(temp_pos < 0) {
							 temp_pos = kpopplayer.getId_strarr.length - 1;
						 }
						 // Random mode needs at least 3 ids and draws until the index differs from
						 // the step-back position.
						 int random_i = (int) (Math.random() * kpopplayer.getId_strarr.length);
							while(random_i == temp_pos) {
								random_i = (int) (Math.random() * kpopplayer.getId_strarr.length);
							}
							
							kpopplayer.m_position = random_i;
					 }
					// Sets the id, source and "user_text" title that playerTask and onPostExecute
					// will read.
					kpopplayer.m_id = kpopplayer.getId_strarr[kpopplayer.m_position];
					kpopplayer.source2 =  kpopplayer.sourcearr[kpopplayer.m_position];
					 kpopplayer.m_title = kpopplayer.from_userarr[kpopplayer.m_position] + "_" + kpopplayer.textarr[kpopplayer.m_position];
					 

						// The service moves on only with more than one source or an rtsp source;
						// otherwise the looping player keeps playing the same track.
						if(kpopplayer.sourcearr.length > 1 ) {
							mRunning = false;
							nextSong = true;
							stopService(servintent);
							}
						else if(kpopplayer.m_source.indexOf("rtsp://") >=0) {
							mRunning = false;
							nextSong = true;
							stopService(servintent);
							}
				}
			
			// Posts the next tick, so after a stopService above, a tick already posted does
			// nothing.
			mHandler.postDelayed(this, TIMER_PERIOD);
		}
	}	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
