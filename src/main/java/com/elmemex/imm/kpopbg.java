/*
 * Shows a grid of images whose list is fetched as JSON from a server, for the name passed in the
 * "mname" extra. onCreate builds the ad banner and five bottom buttons, which each destroy the ad,
 * finish this screen and open another. It then calls createThreadAndDialog, which shows a progress
 * dialog and starts a worker thread. The worker's getLists downloads the body into mResult, sets
 * loadTk and messages handler. On the main thread, handler's setListView fills the adapter lists
 * and attaches them to the grid. If loadTk is still false after the worker's 7 s wait, handler2
 * shows a toast and closes the dialog.
 */
package com.elmemex.imm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cauly.android.ad.AdInfo;
import com.cauly.android.ad.AdView;
import com.elmemex.ime.adapter.ImageLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class kpopbg extends Activity implements View.OnClickListener {

	/**
	 * Set in onCreate before the worker starts, and read by getLists on that worker.
	 */
	private static String mUrl = "";
	/**
	 * Filled by setListView from the "results" array, together with arrayLength.
	 */
	public static JSONArray array;
	public static int arrayLength;
	GridView gv;
	ImageAdapter ia = null;
	private String mResult;
	public AdView adView;
	Display display;
	/**
	 * Set to true only after a response body was read; the worker checks it after its 7 s sleep to
	 * decide whether to report a failure.
	 */
	boolean loadTk = false;
	int displayWidth;
	int displayHeight;
	public Button btmMn1, btmMn2, btmMn3, btmMn4, btmMn5;
	
	private ProgressDialog loadingDialog;
	public Context mContext;
	
	RelativeLayout layout;
    
	/**
	 * Created while the activity is built on the main thread, so its message runs there and may
	 * touch the grid and dialog that the worker thread cannot.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			setListView();
			// loadingDialog is assigned in createThreadAndDialog before the worker starts, so it
			// is set by the time either handler runs.
			loadingDialog.dismiss();
			handler.removeMessages(0);
		}
	};
	
	/**
	 * Runs after a failed fetch or an unreadable list. It shows a toast and dismisses the dialog.
	 */
	private Handler handler2 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(mContext,
					"연결 상태가 좋지 않아 다시 시도합니다", Toast.LENGTH_SHORT).show();				
			loadingDialog.dismiss();
			handler2.removeMessages(0);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.galaryview);
		// Kept for handler2's toast, which runs outside onCreate.
		mContext = this; 
		
		// get the window manager
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);

		// and finally get a reference to the default display
		display = wm.getDefaultDisplay();

		// get the width and the height
		displayWidth = display.getWidth(); // deprecated
		// displayWidth sizes the grid cells in ImageAdapter.getView.
		displayHeight = display.getHeight(); // deprecated	
		
		Intent intent = getIntent();
		String mName = intent.getStringExtra("mname");
		
		// The name is URL-encoded. A missing extra is appended as the text "null".
		mUrl = "http://music-app.example/kpop/kpopbg.php?mname=" + Uri.encode(mName);
		
		layout = (RelativeLayout) findViewById(R.id.topTitle);		
	    AdInfo adInfo = new AdInfo();
	    adInfo.initData(getString(R.string.current_code), "cpc", "all", "all", "off",
	            "left_slide", "yes", 30, true);	        
	    adView = new AdView(this);
	    
	    // The ad fills the width of the topTitle layout and sits at its top.
	    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    param.addRule(RelativeLayout.ALIGN_PARENT_TOP);	       
	    adView.setVisibility(View.VISIBLE);
	    adView.setLayoutParams(param);
	    layout.addView(adView);
		
		Button backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(this);
		
		//Bottom Menu
		btmMn1 = (Button) findViewById(R.id.Bottom_01);
		btmMn2 = (Button) findViewById(R.id.Bottom_02);
		btmMn3 = (Button) findViewById(R.id.Bottom_03);
		btmMn4 = (Button) findViewById(R.id.Bottom_04);
		btmMn5 = (Button) findViewById(R.id.Bottom_05);

		//get the window manager
		Display dispm = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Each bottom button gets a fifth of the screen width as height, minus 5: on a
		// 480-pixel-wide screen that is 96, then 91.
		int DisSize = dispm.getWidth() / 5;
		int buttonHeight = DisSize - 5;

		btmMn1.setHeight(buttonHeight);
		btmMn2.setHeight(buttonHeight);
		btmMn3.setHeight(buttonHeight);
		btmMn4.setHeight(buttonHeight);
		btmMn5.setHeight(buttonHeight);

		btmMn2.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.btm_menu2_on));
        
		btmMn1.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				kpopbg.this.adView.destroy();
				kpopbg.this.finish();
				Intent intent = new Intent(kpopbg.this, KpopchartActivity.class);
				startActivity(intent);
			}
		});
		
		btmMn2.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				kpopbg.this.adView.destroy();
				kpopbg.this.finish();
				Intent intent = new Intent(kpopbg.this, kpopbglist.class);
				startActivity(intent);
			}
		});
		
		btmMn3.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				kpopbg.this.adView.destroy();
				kpopbg.this.finish();
				Intent intent = new Intent(kpopbg.this, kpopsns.class);
				startActivity(intent);
			}
		});
		
		btmMn4.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {				
				kpopbg.this.adView.destroy();
				kpopbg.this.finish();
				Intent intent = new Intent(kpopbg.this, kpopsch.class);
				startActivity(intent);
			}
		});

		btmMn5.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {			
				adView.destroy();
				kpopbg.this.finish();
				Intent intent = new Intent(kpopbg.this, kpopmylist.class);
				startActivity(intent);
			}
		});		
		
		gv = (GridView) findViewById(R.id.ImgGridView);
		ia = new ImageAdapter(this);
		
		// Must run after gv and ia are set, since the handler fills ia and attaches it to gv.
		createThreadAndDialog();
		
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {

				// Grid positions match indexes in thumbsDataList, because both come from the same
				// loop in setListView.
				ia.callImageViewer(position);
			}
		});
	}

	/**
	 * Runs on the main thread after a successful fetch. For
	 * {"results":[{"text":"a"},{"text":"b"}]} the ID list becomes "0","1", the data list "a","b",
	 * and getCount returns 2. On any JSONException handler2 is messaged; items added before a
	 * failing element stay in the lists but are not attached.
	 */
	private void setListView() {
		try {
			JSONObject json = new JSONObject(mResult); // JSONObject 추출
			array = json.getJSONArray("results");

			arrayLength = array.length();

			try {
				for (int i = 0; i < arrayLength; i++) {
					JSONObject jsonobject = array.getJSONObject(i);
					String setIdx = String.valueOf(i);
					String image = jsonobject.getString("text");

					ia.thumbsIDList.add(setIdx);
					ia.thumbsDataList.add(image);
				}
				// Attached only once every item is in the lists.
				gv.setAdapter(ia);
			} catch (JSONException e) {
				e.printStackTrace();
				handler2.sendEmptyMessage(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler2.sendEmptyMessage(0);
		}
	}
	
	void createThreadAndDialog(){
		// The dialog is indeterminate and cannot be cancelled, so only handler or handler2 closes
		// it.
		loadingDialog = ProgressDialog.show(this, "Connecting", "Loading. Please wait...", true, false);
		
		Thread imgThread = new Thread(new Runnable() {	
			public void run() {
				try {
					// getLists catches its own network errors; this catch also absorbs anything
					// else thrown while reading, such as IllegalStateException.
					getLists();
				} catch (Exception e) {}
				try {
					// The wait starts only after getLists returns. With both 10 s timeouts, a
					// failed connect leads to the toast about 17 s after start. A success sets
					// loadTk first, so no toast follows.
					Thread.sleep(7000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				if(!loadTk){ //7초 후 읽기가 덜 됐다면
					handler2.sendEmptyMessage(0);
				}
			};
	    });
		imgThread.start();
	}
	
	private void getLists(){
		HttpClient client = new DefaultHttpClient();					
		// Connecting and each wait for response data are limited to 10 s.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000); //Timeout Limit
		HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
		HttpGet get = new HttpGet(mUrl);
		HttpResponse response;
		try {
			response = client.execute(get);					
			// Get the response		
			HttpEntity respEntity = response.getEntity();
			// loadTk and the handler message are reached only when the body was read without an
			// exception.
			processEntity(respEntity);
			loadTk = true;
			handler.sendEmptyMessage(0);				
			
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		// Releases the client's connections on both the success path and the caught failure paths.
		client.getConnectionManager().shutdown();
	}
	
	/**
	 * Reads the body as UTF-8 line by line and joins the lines with no separator. "{\"a\":" and
	 * "1}" become "{\"a\":1}".
	 */
	private void processEntity(HttpEntity entity) throws IllegalStateException, IOException{	
		BufferedReader in = new BufferedReader(new InputStreamReader(
				entity.getContent(), "UTF-8"));
		String line = "";
		String RecString = "";
		while ((line = in.readLine()) != null) {
			RecString = RecString + line;
		}
		in.close();
		mResult = RecString;
	}

	/**
	 * Holds two parallel lists filled by setListView: index strings and image strings, where the
	 * same index is the same grid cell. The count comes from the index list.
	 */
	public class ImageAdapter extends BaseAdapter {

		public Context mContext;
		public ImageLoader imageLoader; 

		private List<String> thumbsIDList;
		private List<String> thumbsDataList;
		private String imgData;
		private String geoData;

		ImageAdapter(Context c) {
			mContext = c;
			thumbsDataList = new ArrayList<String>();
			thumbsIDList = new ArrayList<String>();
			imageLoader = new ImageLoader(mContext.getApplicationContext());
		}

		public int getCount() {
			return thumbsIDList.size();
		}

		/**
		 * Both the item and its id are just the position; callers look up data through
		 * thumbsDataList.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public boolean deleteSelected(int sIndex) {
			boolean flag = true;

			return flag;
		}

		/**
		 * Opens ImagePopup with the image string of the tapped cell as the "filename" extra, using
		 * request code 1.
		 */
		public final void callImageViewer(int selectedIndex) {

			Intent i = new Intent(mContext, ImagePopup.class);
			i.putExtra("filename", thumbsDataList.get(selectedIndex)); 
			startActivityForResult(i, 1);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i;
			if (convertView == null) {				
				// Cells are a quarter of the screen width and 1.5 times as tall: 480 pixels gives
				// 120 by 180.
				int dW = displayWidth / 4;
				int dH = (int) (dW *1.5);

				// if it's not recycled, initialize some attributes
				i = new ImageView(mContext);
				i.setLayoutParams(new AbsListView.LayoutParams(dW, dH));
				
				i.setAdjustViewBounds(false);
				i.setPadding(2, 2, 2, 2);
			} else {
				i = (ImageView) convertView;
			}			
			// The placeholder is set before the loader runs, so a recycled cell does not keep
			// showing its previous image.
			i.setImageResource(R.drawable.bg_loading);
		    imageLoader.DisplayImage(thumbsDataList.get(position), i);	
			return i;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// BACK is consumed and opens the dialog instead of closing. Other keys get the default
		// handling.
		boolean result = true;
		// Labels and message for the exit dialog shown on BACK.
		String OK = "\ub124";
		String NO = "\uc544\ub2c8\uc624";
		String mTtl = "KPOP CHART";
		String mStr = "\ud504\ub85c\uadf8\ub7a8\uc744 \uc885\ub8cc\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?";

		// MENU shares the default branch and gets the framework's normal handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_BACK:

			// On confirm, the play service is stopped and kpopplayer's saved activity is finished
			// if one is set. Then this screen finishes, the task moves to the back and the process
			// is killed. The negative button only closes the dialog.
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(mTtl).setMessage(mStr)
					.setPositiveButton(OK, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							Intent servintent = new Intent(
									"com.elmemex.service.play", null, kpopbg.this, MusicService.class);
							stopService(servintent);

							if (kpopplayer.kplayerac != null) {
								kpopplayer.kplayerac.finish();
							}
							finish();
							moveTaskToBack(true);
							android.os.Process.killProcess(
									android.os.Process.myPid());
						}
					}).setNegativeButton(NO, null).show();

		}
		// Stays true for BACK, so the framework does not also close the screen.
		return result;
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();		
		// Frees the ad view when the activity is destroyed, including when a bottom button has
		// already destroyed it.
		adView.destroy();
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so other ids do nothing.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
}
