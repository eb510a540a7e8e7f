/*
 * Shows a web page whose address comes in the "murl" intent extra, with a banner ad added at the
 * top of the title layout and a row of five bottom menu buttons. onCreate builds everything in
 * order: it sets up the ad, sizes and wires the menu buttons, then configures a WebView whose
 * chrome client drives a horizontal progress bar and swaps JavaScript alert and confirm for native
 * dialogs. Each menu button destroys the ad, finishes this screen and opens another activity. The
 * back key asks before closing, and onDestroy releases the ad view made in onCreate.
 */
package com.elmemex.imm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cauly.android.ad.AdInfo;
import com.cauly.android.ad.AdView;
import com.elmemex.ime.adapter.CustomAdapter;
import com.elmemex.ime.adapter.TweetInfo;

import java.util.ArrayList;

public class snswebview extends Activity implements View.OnClickListener{
	
	private ProgressDialog dialog;
	private ProgressDialog loadingDialog;
	private String mResult;
	private ListView mLvTweets;
	private ArrayList<TweetInfo> mTweetList;
	public CustomAdapter mAdapter;
	public Context mContext;
	private String mUrl = "http://kpop.example/kpop/kpopall.php";
	private dbConn db;	
	private dbConn2 db2;
	public final static int CUSTOM_DIALOG = 1;
    public final static int DEFAULT_DIALOG = 2;
	public Button mtop_01;
	public Button mtop_02;
	public Button mtop_03;
	public Button btmMn1; // 메뉴1
	public Button btmMn2; // 메뉴2
	public Button btmMn3; // 메뉴3
	public Button btmMn4; // 메뉴4
	public Button btmMn5; // 메뉴5
	public ImageButton playBtn_n1,playBtn_n2,playBtn_n3,playBtn_n4;
	public static int down_pos = 0;
	public String contype = null;
	public AdView adView;
	RelativeLayout layout;
	public boolean allchecklist = false;
	String down_id,down_source,down_artist,down_title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.snswebview);
		 mContext = this;
		  // Declared final because the anonymous WebChromeClient below reads it to show load
		  // progress.
		  final ProgressBar mProgressHorizontal = (ProgressBar)findViewById(R.id.progress_horizontal);
		  // Read once here and handed to loadUrl as the last step of onCreate.
		  String murl = getIntent().getStringExtra("murl");
		  Log.e(murl+"", murl+""); 
			layout = (RelativeLayout)findViewById(R.id.topTitle);
			AdInfo adInfo = new AdInfo();		
			adInfo.initData(
					"CAULY", 
		            "cpc", 
		            "all", 
		            "all", 
		            "off", 
		            "left_slide", 
		            "yes", 
		            30,
		            true
		            );
			// The ad view is added to the title layout at runtime, full width and only as tall as
			// its content, pinned to the layout's top edge.
			adView = new AdView(this);		
		    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			adView.setVisibility(View.VISIBLE);			
			adView.setLayoutParams(params);
			layout.addView(adView);
			
		  //하단메뉴 시작///////////////////////////////////////////////////////////////////////////////
			btmMn1 = (Button)findViewById(R.id.Bottom_01);
			btmMn2 = (Button)findViewById(R.id.Bottom_02);
			btmMn3 = (Button)findViewById(R.id.Bottom_03);
			btmMn4 = (Button)findViewById(R.id.Bottom_04);
			btmMn5 = (Button)findViewById(R.id.Bottom_05);
			 // Integer division runs before the subtraction, so a 480 pixel wide display gives 480
			 // / 5 = 96, then 96 - 5 = 91 pixels. That value becomes each button's height, so the
			 // row's height follows the screen width.
			 int  displayWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()/5 -5;
			btmMn1.setHeight(displayWidth);
			btmMn2.setHeight(displayWidth);
			btmMn3.setHeight(displayWidth);
			btmMn4.setHeight(displayWidth);
			btmMn5.setHeight(displayWidth);
			// The third button gets its btm_menu3_on drawable, unlike the other four, which keep
			// their layout backgrounds.
			btmMn3.setBackgroundDrawable(getResources().getDrawable(R.drawable.btm_menu3_on));
			btmMn1.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					// Every menu handler follows the same order: destroy the ad, finish this
					// activity, then start the target screen. finish only schedules the close, so
					// the startActivity call after it still runs.
					adView.destroy();
					finish();
					 Intent  intent = new Intent(snswebview.this, KpopchartActivity.class);
					 startActivity(intent); 
				}
			});
			btmMn2.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					adView.destroy();
					finish();
					 Intent  intent = new Intent(snswebview.this, kpopbglist.class);
					 startActivity(intent); 
				}
			});
			btmMn3.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					adView.destroy();
					finish();
					 Intent  intent = new Intent(snswebview.this, kpopsns.class);
					 startActivity(intent); 
				}
			});
			btmMn4.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					adView.destroy();
					finish();
					 Intent  intent = new Intent(snswebview.this, kpopsch.class);
					 startActivity(intent); 
				}
			});
			btmMn5.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					adView.destroy();
					finish();
					 Intent  intent = new Intent(snswebview.this, kpopmylist.class);
					 startActivity(intent); 
				}
			});
		  //하단메뉴 끝///////////////////////////////////////////////////////////////////////////////
		  //웹뷰 시작//////////////////////////////
		  WebView webview = (WebView)findViewById(R.id.webview);
		  webview.getSettings().setJavaScriptEnabled(true);
		  webview.getSettings().setLoadsImagesAutomatically(true);
		  webview.getSettings().setSavePassword(false);
		  webview.getSettings().setSaveFormData(false);
		  webview.getSettings().setSupportZoom(true);
		  webview.getSettings().setUserAgent(1);
		  webview.getSettings().setSupportMultipleWindows(false);
		  
		  // Only progress, alert and confirm are changed here. Every other chrome callback keeps
		  // WebChromeClient's default behaviour.
		  webview.setWebChromeClient(new WebChromeClient() {

		     public void onReceivedError(WebView view, int errorCode, String description, String fallingUrl)
		     {
		     }

		  @Override
			public void onProgressChanged(WebView view, int newProgress) {

			        // newProgress runs from 0 to 100 as the page loads, and the bar shows it
			        // directly.
			        mProgressHorizontal.setProgress(newProgress);

			        Log.e("", newProgress+"");

			     }
		  
		  
		  @Override
          public boolean onJsAlert(final WebView view, String url, String message, final JsResult result) {

              // The dialog is built from the WebView's own context, so it appears over this
              // activity.
              new AlertDialog.Builder(view.getContext())

                      .setTitle("타이틀")

                      .setMessage(message)

                      .setPositiveButton(

                      android.R.string.ok,

                      new AlertDialog.OnClickListener() {

                          public void onClick(DialogInterface dialog, int which) {

                              // Confirming releases the page's script, which is blocked inside
                              // alert() until then.
                              result.confirm();

                          }

                      }).setCancelable(true)

                      .setOnCancelListener(new DialogInterface.OnCancelListener() {

                          public void onCancel(DialogInterface dialog) {

                              result.confirm();

                          }

                      }).create().show();

              // Returning true tells the WebView this dialog is handled here. The page's script
              // waits until result is confirmed, by OK or by dismissing the dialog.
              return true;

          }

  //============= confirm 사용시 select ===========
          @Override
          public boolean onJsConfirm(final WebView view, String url, String message, final JsResult result) {

              // The page's confirm() call returns true when result.confirm() is called and false
              // when result.cancel() is called.
              new AlertDialog.Builder(view.getContext())

                      .setTitle("타이틀")

                      .setMessage(message)

                      .setPositiveButton(
                      android.R.string.ok,
                      new AlertDialog.OnClickListener() {
                          public void onClick(DialogInterface dialog, int which) {
                              result.confirm();

                          }

                      })

                      .setNegativeButton(
                        android.R.string.cancel,

                      new AlertDialog.OnClickListener() {

                          public void onClick(DialogInterface dialog, int which) {

                              result.cancel();

                          }

                      })

                      .setOnCancelListener(new DialogInterface.OnCancelListener() {

                          public void onCancel(DialogInterface dialog) {

                              result.cancel();

                          }

                      })

                      .create().show();

              // Either button must settle the result, confirm or cancel, or the page's script
              // stays blocked on the confirm call. Dismissing the dialog cancels.
              return true;

          }
      
		   
});

		  // The page load starts only after the chrome client is attached, so progress and dialog
		  // callbacks apply from the first request.
		  webview.loadUrl(murl);
		  //웹뷰 끝//////////////////////////////
	}
	
	///메뉴 설정///////////////////////////////////////////////
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean status = false;

		// The menu key skips the switch below and gets the Activity's default handling.
		if(keyCode == KeyEvent.KEYCODE_MENU)
			status = super.onKeyDown(keyCode, event);
		else
		{
			switch(keyCode)
			{
			case KeyEvent.KEYCODE_BACK:
				String alertTitle = "KPOP CHART";
				String buttonMessage = "프로그램을 종료하시겠습니까?";
				String buttonYes = "네";
				String buttonNo = "아니오";

				// Yes closes only this activity. No is given a null listener, so it just dismisses
				// the dialog and leaves the page as it is.
				new AlertDialog.Builder(this)
				.setTitle(alertTitle)
				.setMessage(buttonMessage)
				.setPositiveButton(buttonYes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}			
				})
				.setNegativeButton(buttonNo, null).show();
				break;
				
			}

			// Back is reported as handled. Other keys get the default handling.
			status = keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
		}

		return status;
	}
	
	
	
	//메뉴설정 끝/////////////////////////////////////////////
	 @Override
	    protected void onDestroy() {
	        super.onDestroy();

	        // Releases the ad view created in onCreate once the activity itself is being torn
	        // down.
	        adView.destroy();
	    }
	@Override
	public void onClick(View v) {
		 // Only the top back button id is handled, and it closes this screen. Any other view id
		 // does nothing.
		 switch (v.getId()) {
		 case R.id.btn_back: //상단이전버튼
			finish();
			break;
		 }
		
	}
}
