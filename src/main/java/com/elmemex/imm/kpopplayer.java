/*
 * Plays a list of tracks whose fields arrive as parallel string arrays in the launching intent.
 * The list rows and trimmed static copies of those arrays are built from the leading entries
 * before the first null source. Picking a track, either the first one in onCreate or a tapped row,
 * stores its fields in static fields such as source2 and m_title and then runs playerTask. That
 * task either finds a local file or pulls a stream address from YouTube into m_source, then starts
 * the MusicService intent. The play button, seek bar and call listener control playback through
 * the static MusicService.mp, while the volume bar and keys adjust the music stream.
 */
package com.elmemex.imm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elmemex.ime.adapter.CustomAdapter;
import com.elmemex.ime.adapter.TweetInfo;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;

import net.daum.adam.publisher.AdView;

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

/** Player screen for the track list passed in the launching intent. */
public class kpopplayer extends Activity
{    
    public static MediaPlayer mVideoView = null;
    public static int threadint =1;
    /**
     * Index of the track after the one last started, wrapped to 0 once it reaches totalList.
     */
    static int m_position=0;
    /**
     * Count of leading non-null entries in the "source" extra; the same count setListView uses for
     * the rows.
     */
    static int totalList=0;
    static ProgressDialog dialog;      
    private CustomAdapter mAdapter;
    private ListView mLvTweets;
    /**
     * Rows shown in the list. Cleared by the bottom-menu buttons and rebuilt in setListView and
     * onResume.
     */
    static ArrayList<TweetInfo> mTweetList;
    public static Thread thread = null; 
    /**
     * Set to 100 in onPostExecute when the track is a local file, otherwise 0; seeking by touch is
     * allowed only above 98.
     */
    static int second_progress=0;
    /**
     * These arrays hold only the first totalList entries of each intent extra, so onResume can
     * rebuild the rows without the intent.
     */
    static String []sourcearr;
    static String []profile_image_urlarr;
    static String []textarr;      
    static String []from_userarr;
    static String []created_atarr;
    static String []getId_strarr;
    /**
     * 1 shows the repeat-on icon and 2 the repeat-one icon; being static, the choice survives a
     * new instance of this screen.
     */
    static int repeat_code=1;
    /**
     * 1 shows shuffle off and 2 shows shuffle on.
     */
    static int random_code=1;
    /**
     * 1 while this screen is resumed, 2 after onPause.
     */
    public static int screen_focus=1;
	public static Activity kplayerac=null;
	public static Activity cloactivity=null;
	public Button btmMn1;
	public Button btmMn2;
	public Button btmMn3;
	public Button btmMn4;
	public Button btmMn5;
	public Context mContext;
	public Button mtop_01;
	public Button mtop_02;
	public Button mtop_03;
	public Button Bottom_01;
	public Button Bottom_02;
	public Button Bottom_03;
	public Button Bottom_04;
	public Button Bottom_05;
	/**
	 * Explicit intent for MusicService. It is stopped before every new lookup and started once a
	 * source or local file is ready.
	 */
	public static Intent servintent; 
	public static SeekBar seekbar;
	public static ImageButton playBtn;
	public static TextView MusicPlayerCurrentTime;  
	public static TextView MusicPlayerTotalTime;
	public static TextView MusicPlayerArtist;
	public static TextView MusicPlayerTitle;	
	SeekBar playsoundseek;
	AbsoluteLayout absoluteLayout1;
	RelativeLayout layout;
	NotificationManager nm;
	Uri uri;
	private RelativeLayout relativeLayout = null;
	private AdView adView = null;
	static public ImageButton MusicPlayerVolumnIcon;
	/**
	 * Stream address found by playerTask, or "" when none was found or a local file exists.
	 */
	static public String m_source;
	/**
	 * Source of the selected row, used as the video id in both lookup URLs.
	 */
	static public String source2;
	AudioManager audioManager = null;
	int m_first=1;
	public static String currtitle;
	public static String m_id;
	/**
	 * Built as from_user + "_" + text. It is also the stem of the local file name
	 * /sdcard/kpop_movie/<m_title>.flv.
	 */
	public static String m_title;
	public TelephonyManager mTelManager;
	public static MediaPlayer localMediaPlayer;

	/**
	 * Duration read from MusicService.mp right after the service is started in onPostExecute.
	 */
	public static int mediaFileLengthInMilliseconds; 
	/**
	 * Latest lookup task. A task cancelled with cancel(true) gets onCancelled instead of
	 * onPostExecute, so an older lookup cannot start the service.
	 */
	playerTask currentPlayerTask = null;	
	/**
	 * True when a ringing or off-hook state paused a playing track, so the return to idle resumes
	 * it.
	 */
	public boolean callstate = false;
    
	/**
	 * The seek bar's max is 99, so progress maps to a fraction of the duration: with a 200000 ms
	 * track, progress 50 gives 0.50 × 200000 = 100000 ms. Seeking is refused with a centered toast
	 * unless second_progress is 100, that is, unless the track is a local file.
	 */
	SeekBar.OnSeekBarChangeListener seekMovep = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if(fromUser){
				if(second_progress>98){
					int seeknum = (int) (MusicService.mp.getDuration()* (progress*0.01));
					MusicService.mp.seekTo(seeknum);
				}else{
					Toast toast = Toast.makeText(getApplicationContext(), "다운 상태가 100% 일 때 이용할수 있습니다.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};
	
	
	
	/**
	 * Order matters here. setListView must fill mTweetList before row 0 is read, so the intent
	 * needs a non-null "source" array whose first entry is non-null; otherwise mTweetList.get(0)
	 * throws. The service is stopped before the first lookup starts.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);       
		setContentView(R.layout.player);
		kplayerac = this;
		mContext = this;
		cloactivity = this;
		servintent = new Intent("com.elmemex.service.play", null, this, MusicService.class);
		
		// Clears the static arrays left by an earlier instance; setListView refills them.
		sourcearr=null;
	    profile_image_urlarr=null;
		textarr=null;      
		from_userarr=null;
		created_atarr=null;
		getId_strarr=null;
		// Created here because it is tied to this activity; playerTask shows and dismisses it.
		dialog= new ProgressDialog(this);  				
		mTelManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		// Unregistered in onDestroy with LISTEN_NONE.
		mTelManager.listen(mCallListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		relativeLayout = (RelativeLayout) findViewById(R.id.topTitle);
		adView = new AdView(this);
		adView.setClientId(getString(R.string.adom_code));
		RelativeLayout.LayoutParams layoutParamsAdView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsAdView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		adView.setRequestInterval(24);
		adView.setAdCache(false);
		adView.setAnimationType(AdView.AnimationType.FLIP_HORIZONTAL);
		adView.setVisibility(View.VISIBLE);
		adView.setLayoutParams(layoutParamsAdView);
		relativeLayout.addView(adView);			
						
		
		btmMn1 = (Button) findViewById(R.id.Bottom_01);
		btmMn2 = (Button) findViewById(R.id.Bottom_02);
		btmMn3 = (Button) findViewById(R.id.Bottom_03);
		btmMn4 = (Button) findViewById(R.id.Bottom_04);
		btmMn5 = (Button) findViewById(R.id.Bottom_05);
		
		//뷰 버튼 스타일 이미지 크기 조절
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		int width=display.getWidth(); 
		int buttonHeight=0;
		// Five buttons share the width, less 5 pixels each: a width of 480 gives 480/5 − 5 = 91.
		buttonHeight=width/5-5;	
		btmMn1.setHeight(buttonHeight);
		btmMn2.setHeight(buttonHeight);
		btmMn3.setHeight(buttonHeight);
		btmMn4.setHeight(buttonHeight);
		btmMn5.setHeight(buttonHeight);	
		
		// Each bottom button destroys the ad view, empties the rows and opens another screen
		// without finishing this one. onResume refills the rows when the user comes back.
		btmMn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adView.destroy();
				mTweetList.clear();
					Intent i = new Intent(kpopplayer.this, KpopchartActivity.class) ;
					startActivity(i);
			}
		});
		btmMn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adView.destroy();	
				mTweetList.clear();
					Intent i = new Intent(kpopplayer.this, kpopbglist.class) ;
					startActivity(i);
			}
		});
		btmMn3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adView.destroy();	
				mTweetList.clear();
					Intent i = new Intent(kpopplayer.this, kpopsns.class) ;
					startActivity(i);
			}
		});
		btmMn4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				adView.destroy();	
				mTweetList.clear();
					Intent i = new Intent(kpopplayer.this, kpopsch.class) ;
					startActivity(i);
			}
		});
		btmMn5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				adView.destroy();	
				mTweetList.clear();
					Intent i = new Intent(kpopplayer.this, kpopmylist.class) ;
					startActivity(i);
			}
		});
		
		mLvTweets = (ListView)findViewById(R.id.custom_list_view_list);      
		mTweetList = new ArrayList<TweetInfo>();
		mAdapter = new CustomAdapter(this, R.layout.list_player, mTweetList);        
		mLvTweets.setAdapter(mAdapter); 
		mLvTweets.setItemsCanFocus(false);
		mLvTweets.setOnItemClickListener(mItemClickListener);
		setListView();		
		
		thread = null;
		totalList = 0;
		int arrSizes = getIntent().getStringArrayExtra("source").length;
		String []sourcearr2 = getIntent().getStringArrayExtra("source");
		
		// Counts up to the first null: ["a","b",null,"c"] gives totalList 2, matching the rows
		// setListView built.
		for(int i=0;i<arrSizes;i++)
		{
			if(sourcearr2[i]==null){
				break;
			}
			totalList += 1;			
		}
		seekbar = (SeekBar)findViewById(R.id.MusicPlayerSeekBar);
		MusicPlayerTotalTime = (TextView)findViewById(R.id.MusicPlayerTotalTime);
		MusicPlayerCurrentTime = (TextView)findViewById(R.id.MusicPlayerCurrentTime);
		MusicPlayerArtist = (TextView)findViewById(R.id.MusicPlayerArtist);
		MusicPlayerTitle = (TextView)findViewById(R.id.MusicPlayerTitle);
		playsoundseek = (SeekBar)findViewById(R.id.playsoundseek);
		absoluteLayout1 = (AbsoluteLayout)findViewById(R.id.absoluteLayout1);
		MusicPlayerVolumnIcon = (ImageButton) findViewById(R.id.MusicPlayerVolumnIcon);
		playBtn = (ImageButton) findViewById(R.id.MusicPlayerPlay);
		seekbar.setOnSeekBarChangeListener(seekMovep);
		// The button shows topbar_btn_playlist while paused and topbar_btn_playlist2 while
		// playing. A manual start clears callstate, so the end of a call will not start playback a
		// second time.
		playBtn.setOnClickListener(new View.OnClickListener() {
            
			public void onClick(View v) {
				
				if(MusicService.mp.isPlaying())
				{
					playBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.topbar_btn_playlist));
					MusicService.mp.pause();
				}else{
					callstate = false;
					playBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.topbar_btn_playlist2));
					MusicService.mp.start();	
				}

            }                    
        });				
		
final ImageView icon_repeat = (ImageView) findViewById(R.id.MusicPlayerRepeatButton);
icon_repeat.setOnClickListener(new View.OnClickListener() {
	
	public void onClick(View v) {
		
		if(repeat_code==1){
			icon_repeat.setImageResource(R.drawable.icon_repeat_one);
			repeat_code = 2;
		}else{
			icon_repeat.setImageResource(R.drawable.icon_repeat_on);
			repeat_code = 1;
		}    			
	}                    
});	

final ImageView icon_random = (ImageView) findViewById(R.id.MusicPlayerShuffleButton);
icon_random.setOnClickListener(new View.OnClickListener() {
	
	public void onClick(View v) {
		
		if(random_code==1){
			icon_random.setImageResource(R.drawable.icon_random_on);
			random_code = 2;
		}else{
			icon_random.setImageResource(R.drawable.icon_random_off);
			random_code = 1;
		}    			
	}                    
});	

// Applies the static repeat and shuffle codes to the icons, since an earlier instance may have
// changed them.
if(repeat_code==1){
	icon_repeat.setImageResource(R.drawable.icon_repeat_on);
}else{
	icon_repeat.setImageResource(R.drawable.icon_repeat_one);
}

if(random_code==1){
	icon_random.setImageResource(R.drawable.icon_random_off);
}else{
	icon_random.setImageResource(R.drawable.icon_random_on);
}

		// Selects the first row. m_position is advanced after the task starts.
		m_position=0;
		source2 = mTweetList.get(m_position).getSource();
		m_id = mTweetList.get(m_position).getId_str();		
		m_title = mTweetList.get(m_position).getFrom_user() +"_" +mTweetList.get(m_position).getText();
		
		// audioManager is assigned later in onCreate, but before any click can be delivered.
		MusicPlayerVolumnIcon.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {					

					if(absoluteLayout1.getVisibility() == View.GONE)
					{
						int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);				
						absoluteLayout1.setVisibility(View.VISIBLE);
						playsoundseek.setProgress(currentVolume);
					}else{
						absoluteLayout1.setVisibility(View.GONE);
					}


				}
			});
		
		audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		int nMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int nCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		// The bar's max equals the stream's max index, so progress maps one to one to a volume
		// step.
		playsoundseek.setMax(nMax);
		playsoundseek.setProgress(nCurrentVolume);
		playsoundseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				Log.e("",""+progress);
		        // Flag 0 changes the volume without showing the system volume UI.
		        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}
		});			

		stopService(servintent);
		if(currentPlayerTask!=null){
			currentPlayerTask.cancel(true);
		}
					
					
					currentPlayerTask = new playerTask();
					currentPlayerTask.execute();
				// After starting row 0, m_position becomes 1; with a single track it wraps back to
				// 0.
				m_position+=1;
				if(m_position>=totalList){
					m_position=0;
				}

	}
	
	/**
	 * Rows are made only up to the first null source. Every other extra must be at least that
	 * long, because it is read at the same index. With a null at index 3, rows 0–2 get _ornum
	 * values "1", "2" and "3", and checkcount is 3.
	 */
	private void setListView(){
		mTweetList.clear();
		int arrSizes = getIntent().getStringArrayExtra("source").length;
		String []sourcearr2 = getIntent().getStringArrayExtra("source");
		String []profile_image_urlarr2 = getIntent().getStringArrayExtra("profile_image_url");
		String []textarr2 = getIntent().getStringArrayExtra("text");      
		String []from_userarr2 = getIntent().getStringArrayExtra("from_user");
		String []created_atarr2 = getIntent().getStringArrayExtra("created_at");
		String []getId_strarr2 = getIntent().getStringArrayExtra("getId_str");		
		int checkcount=0;
		for(int i=0;i<arrSizes;i++)
		{
			
			if(sourcearr2[i]==null){
				break;
			}
			checkcount+=1;
			TweetInfo tweet = new TweetInfo();
			String source = sourcearr2[i];
			String profile_image_url = profile_image_urlarr2[i];
			String text = textarr2[i];      
			String from_user = from_userarr2[i];
			String created_at = created_atarr2[i];
			String getId_str = getId_strarr2[i];				
			tweet.set_ornum(""+(i+1));
			tweet.setProfile_image_url(profile_image_url);
			tweet.setCreated_at(created_at);
			tweet.setFrom_user(from_user);
			tweet.setId_str(getId_str);
			tweet.setText(text);
			tweet.setSource(source);
			mTweetList.add(tweet);
		}		
		mAdapter.notifyDataSetChanged();
		
		// Trimmed copies sized to checkcount, so they hold no null sources.
		sourcearr = new String[checkcount];
		profile_image_urlarr = new String[checkcount];
		textarr = new String[checkcount];      
		from_userarr = new String[checkcount];
		created_atarr = new String[checkcount];
		getId_strarr = new String[checkcount];
				
		for(int i=0;i<checkcount;i++)
		{			
			sourcearr[i] = sourcearr2[i];
			profile_image_urlarr[i] = profile_image_urlarr2[i];
			textarr[i] = textarr2[i];      
			from_userarr[i] = from_userarr2[i];
			created_atarr[i] = created_atarr2[i];
			getId_strarr[i] = getId_strarr2[i];		
		}
		Log.e("",""+sourcearr.length);
	}
	
	
	 @Override
	 public void onDestroy() {
	 	super.onDestroy();
		if(adView != null) {
				adView.destroy();
				adView = null;
			}	 	
		// Stops call-state callbacks. The service is left running.
		mTelManager.listen(mCallListener, PhoneStateListener.LISTEN_NONE);
	 }		
	 
	 @Override
	 public void onStop() {
	 	super.onStop();
	 	Log.e("stop","progress : ");
	 }
	 
	 @Override
	 public void onPause() {
	 	super.onPause();
	 	screen_focus=2;
	 	Log.e("pause","progress : ");
	 }
	 
	 /**
	  * Rebuilds the rows from the static arrays because the bottom-menu buttons empty mTweetList
	  * before leaving. On first launch this repeats the rows setListView just built.
	  */
	 @Override
	 public void onResume() {
	 	super.onResume();
	 	screen_focus=1;
		mTweetList.clear();
		int arrSizes = sourcearr.length;

		for(int i=0;i<arrSizes;i++)
		{
			
			if(sourcearr[i]==null){
				break;
			}
			TweetInfo tweet = new TweetInfo();
			String source = sourcearr[i];
			String profile_image_url = profile_image_urlarr[i];
			String text = textarr[i];      
			String from_user = from_userarr[i];
			String created_at = created_atarr[i];
			String getId_str = getId_strarr[i];				
			tweet.set_ornum(""+(i+1));
			tweet.setProfile_image_url(profile_image_url);
			tweet.setCreated_at(created_at);
			tweet.setFrom_user(from_user);
			tweet.setId_str(getId_str);
			tweet.setText(text);
			tweet.setSource(source);
			mTweetList.add(tweet);
		}		
		mAdapter.notifyDataSetChanged();
	 	Log.e("resume","progress : ");
	 } 
	 
	 /**
	  * Volume keys are applied by the time the key is released, so the volume bar is synced here
	  * to the new stream level. onKeyDown sets it from the level read before the change.
	  */
	 public boolean onKeyUp(int keyCode, KeyEvent event) {
	 	int currentVolume;
			switch (keyCode) {
					case KeyEvent.KEYCODE_VOLUME_UP:
					case KeyEvent.KEYCODE_VOLUME_DOWN:
						currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
						playsoundseek.setProgress(currentVolume);
					default:
						break;
			}		
	 	return super.onKeyUp(keyCode, event);
	}
	    
	/**
	 * Only the menu key goes to super; every other key returns true and is consumed. Back asks for
	 * confirmation, and "yes" stops the service, finishes, moves the task back and kills the
	 * process.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	 	boolean bPop = true;
	 	int currentVolume;
		if(KeyEvent.KEYCODE_MENU == keyCode)
		{
			bPop = super.onKeyDown(keyCode, event);
		}
		else{
			// Read before adjustStreamVolume, so the bar shows the previous level until onKeyUp
			// syncs it.
			currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			switch(keyCode) {
					case KeyEvent.KEYCODE_BACK:
						String alertTitle = "KPOP CHART"; 
						String buttonMessage = "프로그램을 종료하시겠습니까?"; 
						String buttonYes = "네"; 
						String buttonNo = "아니오"; 
						new AlertDialog.Builder(kpopplayer.this)
						.setTitle(alertTitle)
						.setMessage(buttonMessage)
						.setPositiveButton(buttonYes, 
						
						new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int which) { 
								Intent servintent = new Intent("com.elmemex.service.play", null, kpopplayer.this, MusicService.class);
								stopService(servintent);
								finish();
								moveTaskToBack(true);
								android.os.Process.killProcess(android.os.Process.myPid());
								
						}
				}) 
				.setNegativeButton(buttonNo, null) 
				.show(); 
					 bPop=true;
						break;
					case KeyEvent.KEYCODE_VOLUME_UP:
						audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
						playsoundseek.setProgress(currentVolume);
						break;
						case KeyEvent.KEYCODE_VOLUME_DOWN:
						audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
						playsoundseek.setProgress(currentVolume);
						break;
				 default:
						break;
			}
		}
		return bPop;
	}

	/**
	 * Finds a playable address for the track chosen by source2 and m_title. It returns its result
	 * only through the static m_source, then starts or refuses playback on the UI thread.
	 */
	public class playerTask extends AsyncTask<Void, String, Void>{
		
		@Override
		protected Void doInBackground(Void... unused){

			// When the local file exists, both network lookups are skipped and m_source stays "".
			File temp = new File("/sdcard/kpop_movie/", m_title + ".flv");
			m_source="";
			if(!temp.exists()){
							
			HttpClient httpCli = new DefaultHttpClient(); 
    		String getURL= "http://www.youtube.com/get_video_info?video_id="+source2; 

   			HttpGet httpget = new HttpGet(getURL);

   			// Get 전송
   			HttpResponse responseGet = null;
			// Failures leave responseGet null, so the first lookup yields nothing and the
			// watch-page lookup runs.
			try {
				responseGet = httpCli.execute(httpget);
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			} 

			HttpEntity resEntityGet = responseGet != null ? responseGet.getEntity() : null;
			if (resEntityGet != null) {

					String strResult = "";
						try {
							strResult = URLDecoder.decode(EntityUtils.toString(resEntityGet));
						} catch (ParseException e) {
						} catch (IOException e) {
						}
						// Decoded a second time, so escapes that were themselves escaped (%253D →
						// %3D → =) become plain text before splitting on "url=".
						strResult = URLDecoder.decode(strResult);
						strResult = strResult.replace("%2C",",");
						Log.e("",strResult + "");
						// Element 0 is the text before the first "url=", so the loop starts at 1.
						// When several entries contain "itag=18" and "&quality=", the last one wins.
						// Each entry is cut at "&quality=".
						String []arr = strResult.split("url=");
						for(int i=1;i<arr.length;i++){
							// The > 0 tests mean a marker at position 0 of an entry does not
							// count.
							if(arr[i].indexOf("itag=18")>0 && arr[i].indexOf("&quality=")>0){
								arr[i] =arr[i].substring(0, arr[i].indexOf("&quality="));
								m_source=arr[i];
							}
						}
				}
				
				// The second lookup runs only when the first found nothing. It reads the watch
				// page with a desktop browser User-Agent.
				if(m_source.equals("")){
						DefaultHttpClient watchClient = new DefaultHttpClient();
						HttpGet watchGet;
						watchGet = new HttpGet();

						try{
							
							watchGet.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/536.11 (KHTML, like Gecko) Chrome/20.0.1132.57 Safari/536.11");		  	
		  					URI address = new URI("http://www.youtube.com/watch?v=" + source2);
							watchGet.setURI(address);
							String responseString = EntityUtils.toString(watchClient.execute(watchGet).getEntity());
								
								
							// The JSON runs from the first "{" after "yt.playerConfig" up to
							// "yt.setConfig". An index of 0 or −1 skips the block, leaving
							// m_source "".
							int idx = responseString.indexOf("yt.playerConfig");
							if (idx > 0) {
								responseString = responseString.substring(idx);
								int end = responseString.indexOf("yt.setConfig");
								int begin = responseString.indexOf("{");
								String configJson = responseString.substring(begin, end);
								JSONObject configObject = new JSONObject(configJson);
												
								String args = configObject.getString("args");
									JSONObject argsObject = new JSONObject(args);
									// Here the loop starts at 0, and each entry is decoded once
									// before its markers are checked.
									String streamMap = argsObject.getString("url_encoded_fmt_stream_map");
									String []streams = streamMap.split("url=");
									int count = streams.length;
									if (count != 0) {
											for(int i = 0;i<count;i++){
												int cut = 0;
												String stream = URLDecoder.decode(streams[i]);
												int mp4Index = stream.indexOf("mp4;");
												int qualityIndex = stream.indexOf("quality=medium");
												int itagIndex = stream.indexOf("itag=18");
												// An entry is used only if it has all three markers
												// and "fallback_host=". The last such entry wins. The
												// cut stops one character before "fallback_host=" to
												// drop the separator in front of it.
												if(mp4Index>0 && qualityIndex>0 && itagIndex>0 && stream.indexOf("fallback_host=")>0){
													cut = stream.indexOf("fallback_host=");
													cut -= 1;
													stream = stream.substring(0,cut);
													m_source=stream;
												}
											}
									}

							}

						}catch(URISyntaxException e) {
							e.printStackTrace();
						}catch(ParseException e){
							e.printStackTrace();
						}catch(ClientProtocolException e){
							e.printStackTrace();
						}catch(IOException e){
							e.printStackTrace();
						}catch(JSONException e){
							e.printStackTrace();
						}catch(StringIndexOutOfBoundsException e){
							// No yt.setConfig after the config's "{"
							e.printStackTrace();
						}
					}
			}
			// The result is left in m_source; the task itself returns nothing.
			return null;
		}// end of doInBackground
		
		@Override
		protected void onPreExecute(){  
			// Shown on the UI thread before the background lookup starts.
			dialog.setTitle("잠시만 기다려주세요");
			dialog.show();
		}//end of onPreExecute
		
		@Override
		protected void onPostExecute(Void unused)
		{
			dialog.dismiss();
			File temp = new File("/sdcard/kpop_movie/", m_title + ".flv");

			// With no address and no local file, the service stays stopped and a toast names the
			// track.
			if (m_source.equals("") && !temp.exists()) {
				stopService(servintent);
				Toast.makeText(mContext, "다음 곡은 서비스 중지 곡입니다\n\n"+m_title,Toast.LENGTH_LONG).show();
			}else {
				try {
					try {
						// Reset first, so seeking stays blocked unless the local file check below
						// sets it to 100.
						second_progress=0;
						playBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.topbar_btn_playlist2));
						startService(servintent);		
						// m_title is built as from_user + "_" + text, so arr[0] goes to the artist
						// and arr[1] to the title. An underscore inside from_user shifts the
						// parts. An empty text leaves a single element, so arr[1] throws and the
						// RuntimeException catch below skips the seekbar setup.
						String []arr = m_title.split("_");
						MusicPlayerArtist.setText(arr[0]);
						MusicPlayerTitle.setText(arr[1]);
						if(temp.exists())
						{
							// A local file shows as fully loaded and unlocks seeking in seekMovep.
							seekbar.setSecondaryProgress(100);		
							second_progress = 100;
						}else{				
							seekbar.setSecondaryProgress(0);	
						}
						seekbar.setVisibility(View.VISIBLE);
						// A max of 99 keeps progress × 0.01 in seekMovep at or below 0.99 of the
						// duration.
						seekbar.setMax(99);
						seekbar.setProgress(0);

						// An IllegalStateException from the player is caught below and leaves the
						// previous value.
						mediaFileLengthInMilliseconds = MusicService.mp.getDuration(); 
					} catch (SecurityException e) {
					}
				} catch (IllegalStateException e) {
				}catch (RuntimeException e) {
				}

			}
		}//end of onPostExecute
			
	}// end of playerTask
	
	/**
	 * Ringing and off-hook pause the player and show the play icon, noting whether it was playing.
	 * Idle resumes only if that note is set. Trace: playing → ringing sets callstate true →
	 * off-hook finds it paused but keeps true → idle resumes. If the track was already paused
	 * before the call, it stays paused.
	 */
	PhoneStateListener mCallListener = new PhoneStateListener() {
	    public void onCallStateChanged(int state, String incomingNumber) {
	    	switch(state) {
	    	case TelephonyManager.CALL_STATE_IDLE:
	    		if(callstate)
	    		{
	    			callstate = false;
        			playBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.topbar_btn_playlist2));
        			MusicService.mp.start();	
	    		}
	            break;
	    	case TelephonyManager.CALL_STATE_OFFHOOK:
	    		if(MusicService.mp.isPlaying())
	    		{
	    			callstate = true;
	    		}
    			playBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.topbar_btn_playlist));
	    		MusicService.mp.pause();
	            break;
	    	case TelephonyManager.CALL_STATE_RINGING:
	    		if(MusicService.mp.isPlaying())
	    		{
	    			callstate = true;
	    		}
    			playBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.topbar_btn_playlist));
	    		MusicService.mp.pause();
	            break;
	    	}
	    }
	};

	/**
	 * Tapping a row stops the service, selects that row, cancels the previous lookup and starts a
	 * new one. With totalList 5, tapping position 4 gives m_position 5, which wraps to 0.
	 */
	private AdapterView.OnItemClickListener mItemClickListener =   new AdapterView.OnItemClickListener() {
		   public void onItemClick(AdapterView<?> arg0, View v,int position, long id)
		   {
				callstate =false;
				stopService(servintent);
				source2 = mTweetList.get(position).getSource();
				m_id = mTweetList.get(position).getId_str();		
				m_title = mTweetList.get(position).getFrom_user() +"_" +mTweetList.get(position).getText();
				if(currentPlayerTask!=null){
					currentPlayerTask.cancel(true);
				}
							
							
				currentPlayerTask = new playerTask();
				currentPlayerTask.execute();          		            	
				m_position=position+1;
				if(m_position>=totalList){
					m_position=0;
				}
		   }
		 }; 

}
