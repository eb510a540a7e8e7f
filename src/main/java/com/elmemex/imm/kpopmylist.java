/*
 * Shows the user's saved songs from one of two local stores, chosen by the kpoplistprint flag that
 * the two top tabs set. Loading runs through createThreadAndDialog, which posts to handler;
 * handler calls setListView, which starts AddStringTask, and that task rebuilds mTweetList and
 * refreshes the adapter. Checked rows of the multi-choice list are either packed into parallel
 * string arrays for a player screen or removed by delStringTask, which then restarts the screen. A
 * custom dialog, keyed by a row position taken from KpopchartActivity.down_pos, either deletes an
 * existing local movie file or runs downFilemp to fetch it and record it in the second store.
 */
package com.elmemex.imm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elmemex.ime.adapter.CustomAdapter;
import com.elmemex.ime.adapter.TweetInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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

public class kpopmylist extends Activity {

    /**
     * Horizontal progress dialog built in downFilemp.onPreExecute; the download loop sets its
     * value, and ProgressDialog's default maximum of 100 matches the percent computed there.
     */
    private ProgressDialog mProgress;
    /**
     * Shown by AddStringTask and delStringTask around their database work; setListView replaces it
     * with a new instance on every reload.
     */
    private ProgressDialog dialog;
    /**
     * Shown by createThreadAndDialog and dismissed by handler as soon as the reload has been
     * started.
     */
    private ProgressDialog loadingDialog;

    public Context mContext;

	public ImageButton playBtn_n1;
	public ImageButton playBtn_n2;
	public ImageButton playBtn_n3;
	public ImageButton playBtn_n4;

	public Button btmMn1;
	public Button btmMn2;
	public Button btmMn3;
	public Button btmMn4;
	public Button btmMn5;

	public Button mtop_01;
	public Button mtop_02;
	public Button mtop_03;

	/**
	 * Records whether the select-all button last checked every row; the next press does the
	 * opposite, whatever the user changed by hand in between.
	 */
	public boolean allchecklist = false;

	/**
	 * Backing list for mAdapter; row i of mLvTweets is element i here, and the play, delete and
	 * download code all index it with list positions.
	 */
	private ArrayList<TweetInfo>          mTweetList;
	public CustomAdapter mAdapter;
	private ListView                    mLvTweets;

    RelativeLayout layout;
    RelativeLayout relativeLayout;
    public AdView adView;

    AudioManager audioManager;

    /**
     * db holds the store shown when kpoplistprint is true; db2 holds the other one, which is also
     * where finished downloads are added and deleted files are removed.
     */
    private dbConn db ;
    private dbConn2 db2 ;
    /**
     * Filled in the background by AddStringTask and read in its onPostExecute; its elements are
     * cast to listCont there.
     */
    private List savedList;
    private Iterator listIterator;
    private String pageText;
    /**
     * True selects the first store (tab mtop_01) and false the second (mtop_02); both the load and
     * the delete task read it, and every new instance of this screen starts on true.
     */
    boolean kpoplistprint= true;

	/**
	 * The handler body is empty, so tapping a row only toggles its checked state under
	 * CHOICE_MODE_MULTIPLE.
	 */
	private AdapterView.OnItemClickListener mItemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                        int position, long arg3) {
                }
            };

    Toast mToast = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mymusiclist);
        mContext = this;

		mtop_01 = (Button) findViewById(R.id.mtop_01);
		mtop_02 = (Button) findViewById(R.id.mtop_02);
		// The flag is set before createThreadAndDialog because the load reads it; the list then
		// scrolls to the top and the tab and delete-button icons switch to match the selected
		// store.
		mtop_01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				kpoplistprint = true;
       			createThreadAndDialog();
       			mLvTweets.setSelectionFromTop(0, 0);
				mtop_01.setBackgroundDrawable(getResources().getDrawable(R.drawable.ml_top_btn_2on));
				mtop_02.setBackgroundDrawable(getResources().getDrawable(R.drawable.ml_top_btn_1off));
				playBtn_n4.setBackgroundDrawable(getResources().getDrawable(R.drawable.music_subic4off));
			}
		});
		mtop_02.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				kpoplistprint = false;
       			createThreadAndDialog();
       			mLvTweets.setSelectionFromTop(0, 0);
				mtop_01.setBackgroundDrawable(getResources().getDrawable(R.drawable.ml_top_btn_2off));
				mtop_02.setBackgroundDrawable(getResources().getDrawable(R.drawable.ml_top_btn_1on));
				playBtn_n4.setBackgroundDrawable(getResources().getDrawable(R.drawable.music_subic4off2));
			}
		});

        // Created here because both background tasks show this dialog; setListView later swaps in
        // a fresh one.
        dialog   = new ProgressDialog(this);
		db = new dbConn(this);
		db2 = new dbConn2(this);

		playBtn_n1 = (ImageButton) findViewById(R.id.music_list_all_select_btn);
		playBtn_n2 = (ImageButton) findViewById(R.id.music_list_sequence_audio_btn);
		playBtn_n3 = (ImageButton) findViewById(R.id.music_list_sequence_play_btn);
		playBtn_n4 = (ImageButton) findViewById(R.id.music_list_mylist_push_btn);
		// Toggles on allchecklist rather than on the rows' real states: when it is true every row
		// is unchecked and the icon restored, otherwise every row is checked.
		playBtn_n1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				int listCount = mLvTweets.getCount();
				if (allchecklist == true) {
					playBtn_n1.setBackgroundDrawable(getResources().getDrawable(R.drawable.music_subic1));
					for (int i = 0; i < listCount; i++) {
						mLvTweets.setItemChecked(i,false);
					}
					allchecklist = false;
				} else {
					playBtn_n1.setBackgroundDrawable(getResources().getDrawable(R.drawable.music_subic1off));
					for (int i = 0; i < listCount; i++) {
						mLvTweets.setItemChecked(i,true);
					}
					allchecklist = true;
				}
			}
		});
		// Copies the checked rows, in list order, into six parallel arrays of length listCount; j
		// counts filled slots. With 5 rows and rows 1 and 3 checked, slots 0 and 1 get those rows
		// and slots 2 to 4 stay null. The whole arrays go to kpopplayer under fixed keys, and with
		// nothing checked only a toast appears.
		playBtn_n2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				int listCount = mLvTweets.getCount();
				int j=0;
				String [] source = new String[listCount];                
				String [] profile_image_url = new String[listCount];
				String [] text = new String[listCount];
				String [] from_user = new String[listCount];
				String [] created_at = new String [listCount];
				String [] getId_str = new String [listCount]; 
				Bundle extras = new Bundle();
				boolean chkdata_in = false;
				for (int i = 0; i < listCount; i++) {
					if (mLvTweets.isItemChecked(i) == true) {
						source[j] = mTweetList.get(i).getSource();
						profile_image_url[j] = mTweetList.get(i).getProfile_image_url();
						text[j] = mTweetList.get(i).getText();
						from_user[j] = mTweetList.get(i).getFrom_user();
						created_at[j] = mTweetList.get(i).getCreated_at();
						getId_str[j] = mTweetList.get(i).getId_str();
						j++;
						chkdata_in = true;
					}
				}
				if (chkdata_in) {
	                extras.putStringArray("source", source);
	                extras.putStringArray("profile_image_url", profile_image_url);
	                extras.putStringArray("text", text);
	                extras.putStringArray("from_user", from_user);
	                extras.putStringArray("created_at", created_at);
	                extras.putStringArray("getId_str", getId_str);	                	                
	                Intent newmain = new Intent(mContext, kpopplayer.class);
	        		newmain.putExtras(extras);
					mContext.startActivity(newmain);
				} else {
					Toast.makeText(mContext, "노래를 1곡 이상 선택해주세요",Toast.LENGTH_SHORT).show();
				}
	        }
        });
		// Same packing and keys as the previous button, but the arrays go to VideoSample.
		playBtn_n3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				int listCount = mLvTweets.getCount();
				int j=0;
				String [] source = new String[listCount];                
				String [] profile_image_url = new String[listCount];
				String [] text = new String[listCount];
				String [] from_user = new String[listCount];
				String [] created_at = new String [listCount];
				String [] getId_str = new String [listCount]; 
				Bundle extras = new Bundle();
				boolean chkdata_in = false;
				for (int i = 0; i < listCount; i++) {
					if (mLvTweets.isItemChecked(i) == true) {
						source[j] = mTweetList.get(i).getSource();
						profile_image_url[j] = mTweetList.get(i).getProfile_image_url();
						text[j] = mTweetList.get(i).getText();
						from_user[j] = mTweetList.get(i).getFrom_user();
						created_at[j] = mTweetList.get(i).getCreated_at();
						getId_str[j] = mTweetList.get(i).getId_str();
						j++;
						chkdata_in = true;
					}
				}
				if (chkdata_in) {
	                extras.putStringArray("source", source);
	                extras.putStringArray("profile_image_url", profile_image_url);
	                extras.putStringArray("text", text);
	                extras.putStringArray("from_user", from_user);
	                extras.putStringArray("created_at", created_at);
	                extras.putStringArray("getId_str", getId_str);	                	                
	                Intent newmain = new Intent(mContext, VideoSample.class);
	        		newmain.putExtras(extras);
					mContext.startActivity(newmain);
				} else {
					Toast.makeText(mContext, "노래를 1곡 이상 선택해주세요",Toast.LENGTH_SHORT).show();
				}
	        }
        });
		// Only checks that at least one row is checked; delStringTask reads the checked rows again
		// itself.
		playBtn_n4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				int listCount = mLvTweets.getCount();
				boolean chkdata_in = false;
				for (int i = 0; i < listCount; i++) {
					if (mLvTweets.isItemChecked(i) == true) {
						chkdata_in = true;
						break;
					}
				}
				if (chkdata_in ) {
					delStringTask task = new delStringTask();
		   			task.execute();
				} else {
					Toast.makeText(mContext, "노래를  선택해주세요",Toast.LENGTH_SHORT).show();
				}
	        }
        });

        // The ad banner is added at the top of the topTitle layout, with a request interval of 24,
        // caching off and a horizontal flip animation.
        relativeLayout = (RelativeLayout) findViewById(R.id.topTitle);
        adView = new AdView(this);
        adView.setClientId(getString(R.string.adom_code));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adView.setRequestInterval(24);
        adView.setAdCache(false);
        adView.setAnimationType(AdView.AnimationType.FLIP_HORIZONTAL);
        adView.setVisibility(View.VISIBLE);
        adView.setLayoutParams(params);
        relativeLayout.addView(adView);      
        
        btmMn1 = (Button)findViewById(R.id.Bottom_01);
        btmMn2 = (Button)findViewById(R.id.Bottom_02);
        btmMn3 = (Button)findViewById(R.id.Bottom_03);
        btmMn4 = (Button)findViewById(R.id.Bottom_04);
        btmMn5 = (Button)findViewById(R.id.Bottom_05);
        // Each bottom button's height is one fifth of the screen width minus 5 pixels; on a
        // 720-pixel-wide screen that is 144 - 5 = 139.
        Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int wWidth = display.getWidth();
        int bpWidth = (wWidth/5) - 5;
        btmMn1.setHeight(bpWidth);
        btmMn2.setHeight(bpWidth);
        btmMn3.setHeight(bpWidth);
        btmMn4.setHeight(bpWidth);
        btmMn5.setHeight(bpWidth);
        btmMn5.setBackgroundDrawable(getResources().getDrawable(R.drawable.btm_menu5_on));
        // Each of the first four bottom buttons destroys the ad view, clears the list and finishes
        // this screen before opening its sibling screen.
        btmMn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adView.destroy();
				mTweetList.clear();
				finish();
		   		Intent intent = new Intent(kpopmylist.this,KpopchartActivity.class);
		   		startActivity(intent);
			}
		});
        btmMn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adView.destroy();
				mTweetList.clear();
				finish();
		   		Intent intent = new Intent(kpopmylist.this,kpopbglist.class);
		   		startActivity(intent);
			}
		});
        btmMn3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adView.destroy();
				mTweetList.clear();
				finish();
		   		Intent intent = new Intent(kpopmylist.this,kpopsns.class);
		   		startActivity(intent);
			}
		});
        btmMn4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adView.destroy();
				mTweetList.clear();
				finish();
		   		Intent intent = new Intent(kpopmylist.this,kpopsch.class);
		   		startActivity(intent);
			}
		});
        // The fifth button marks this screen; pressing it finishes and relaunches the same intent,
        // which reloads the list and resets the tab to the first store.
        btmMn5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
		   		startActivity(getIntent());
			}
		});
        
        // CHOICE_MODE_MULTIPLE is what makes isItemChecked meaningful for the buttons above, and
        // setItemsCanFocus(false) keeps row taps going to the list instead of focusable children.
        mLvTweets = (ListView) findViewById(R.id.custom_list_view_list);
        mTweetList = new ArrayList<TweetInfo>();
        mAdapter =  new CustomAdapter(this, R.layout.best, mTweetList);
        mLvTweets.setAdapter(mAdapter);
        mLvTweets.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mLvTweets.setItemsCanFocus(false);
        mLvTweets.setOnItemClickListener(mItemClickListener);
       	// Initial load of whichever store kpoplistprint selects, which is the first one.
       	createThreadAndDialog();
    }

    /**
     * This is a plain method of the activity, not the listener registered on the list, so row taps
     * do not reach it.
     */
    public void onItemClick(AdapterView<?> parent, View v,
                int position, long id) {
        mToast =Toast.makeText(this, "data", Toast.LENGTH_LONG);
        mToast.show();
    }

    /**
     * Reads the entity as UTF-8 line by line and joins the lines with no separator, storing the
     * text in mResult.
     */
    private void processEntity(HttpEntity entity)
            throws IllegalStateException, IOException {
        BufferedReader br =
                new BufferedReader(new InputStreamReader(entity.getContent(),
                                                         "UTF-8"));
        String result = "";
        String line = "";
        while ((line = br.readLine()) != null) {
            result += line;
        }
        mResult = result;
    }

    private String mResult;
    
    /**
     * Replaces dialog and db with new instances before starting AddStringTask, whose onPreExecute
     * shows the new dialog.
     */
    private void setListView() {
		dialog   = new ProgressDialog(this);
		db = new dbConn(this);
		AddStringTask task = new AddStringTask();
		task.execute();
    }    

    /**
     * Plain message box whose single button just dismisses it.
     */
    private void getAlertDialog(String text) {
        DialogInterface.OnClickListener okayListener =
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setTitle("CustomListView Example")
           .setMessage(text)
           .setPositiveButton("확인", okayListener)
           .show();
    }
    
    public void onClick(View v) {
    }

	/**
	 * Shows a non-cancelable spinner, then a new thread only posts message 0 to handler; the
	 * loading itself happens when handler runs on the main thread's looper.
	 */
	void createThreadAndDialog() {
		loadingDialog = ProgressDialog.show(this, "Connecting", "Loading. Please wait...", true, false);
	    Thread thread = new Thread(new Runnable() {
	        public void run() {
	            handler.sendEmptyMessage(0);
	        }
	    });
	    thread.start();
	}
	
	/**
	 * Any message triggers a reload; loadingDialog is dismissed right after the task starts, so
	 * the task's own dialog covers the actual database read.
	 */
	private Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        setListView();
	        loadingDialog.dismiss();
	    }
	};    
	
    /**
     * Volume keys change the music stream with the system UI, Menu goes to the default handling,
     * and Back asks for confirmation. Every other key, Back included, returns true and is
     * consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        
        boolean retn = true;
        switch(keyCode){
            case KeyEvent.KEYCODE_VOLUME_UP:
               audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            break;
            case KeyEvent.KEYCODE_MENU:
                 retn = super.onKeyDown(keyCode, event);
            break;
            case KeyEvent.KEYCODE_BACK:
                 String alertTitle = "KPOP CHART";
                 String buttonMessage = "프로그램을 종료하시겠습니까?";
                 String buttonYes = "네";
                 String buttonNo = "아니오";
               new AlertDialog.Builder(this)
               .setTitle(alertTitle)
               .setMessage(buttonMessage)
               .setPositiveButton(buttonYes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                       // On confirmation, stops the music service, finishes the player screen if
                       // its static reference is set, finishes this screen, and kills the process.
                       Intent servintent = new Intent("com.elmemex.service.play", null, kpopmylist.this, MusicService.class);
                       stopService(servintent);
                       if (kpopplayer.kplayerac != null) {
                    	   kpopplayer.kplayerac.finish();
                       }
                       finish();
        	           moveTaskToBack(true);
        	           android.os.Process.killProcess(android.os.Process.myPid());
                      }
                })
               .setNegativeButton(buttonNo, null)
               .show(); 
            break;
            
            default:
            break;
        }
        return retn;

   }
   
   /**
    * Destroys the ad view; the bottom buttons destroy it too before finishing, so on that path
    * destroy runs twice.
    */
   @Override
   protected void onDestroy() {
    super.onDestroy();
    adView.destroy();
   }

   /**
    * Dialog ids handled by onCreateDialog and onPrepareDialog.
    */
   public static final int CUSTOM_DIALOG = 1;
   public static final int DEFAULT_DIALOG = 2;
   /**
    * Static copies of the row picked for download; onCreateDialog fills them, and the dialog
    * buttons and downFilemp read them.
    */
   public static int down_pos=0;
   
   public static String down_id;
   public static String down_source;
   public static String down_artist;
   public static String down_title;
   
   @Override
   public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        switch(id) {
            case CUSTOM_DIALOG:
            		String dialogTitle;
            		String dialogMessage;
            		String dialogYes;
            		String dialogNo;
            		// The position comes from KpopchartActivity's static field, so it must be a
            		// valid index into this screen's mTweetList, or get throws
            		// IndexOutOfBoundsException.
            		down_pos = KpopchartActivity.down_pos;   
            		down_id = mTweetList.get(down_pos).getId_str();
            		down_source = mTweetList.get(down_pos).getSource();
            		down_artist = mTweetList.get(down_pos).getFrom_user();
            		down_title = mTweetList.get(down_pos).getText();
            		
            		dialogNo = "아니오";
            		// The folder is created first so a later copy into it has a directory to land
            		// in.
            		File path = new File("/sdcard/kpop_movie");
            		if(!path.isDirectory()) {
            			path.mkdirs();
            		}
            		File temp = movieFile(down_artist, down_title);
            		// An existing file makes the dialog offer deletion, and a missing one makes it
            		// offer a download; only the title, message and button label differ.
            		if (temp.exists()) {
                		dialogTitle = "CCM천국 - 파일 존재-삭제";
                		dialogYes = "삭제";
                		dialogMessage = "["+mTweetList.get(down_pos).getText()+"] 노래가 이미 존재합니다\n\n해당 파일을 삭제하시겠습니까?";
            		} else {
                		dialogTitle = "CCM천국 - 파일 다운";
                		dialogYes = "다운";
                		dialogMessage = "["+mTweetList.get(down_pos).getText()+"] 노래를 다운받으시겠습니까?\n\n다운 받은 곡은 로딩 없이(3G소모안함) 재생가능합니다.\n\n저장경로 : /sdcard/kpop_movie/";
            		}
                    customBuilder
                        .setTitle(dialogTitle)
                    	.setMessage(dialogMessage)
                        .setNegativeButton(dialogNo,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                        .setPositiveButton(dialogYes, 
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                            		// Existence is checked again at click time, so the action
                            		// follows the file's current state rather than what it was
                            		// when the dialog was built.
                            		File temp = movieFile(down_artist, down_title);
                            		if (temp.exists()) {
                            		    temp.delete();
                        		        listCont contact = new listCont(mTweetList.get(down_pos).getId_str(), mTweetList.get(down_pos).getSource(),
                        		        	mTweetList.get(down_pos).getText(), mTweetList.get(down_pos).getFrom_user(),mTweetList.get(down_pos).getCreated_at(),mTweetList.get(down_pos).getProfile_image_url());
                        		        // The row is rebuilt from the list entry so db2 can remove
                        		        // the matching record, then the current store is reloaded.
                        		        db2.deleteContact(contact);
                        		        createThreadAndDialog();
                            			dialog.dismiss();
                            		} else {
                                		// downFilemp restarts the screen itself when it finishes.
                                		downFilemp task = new downFilemp();
                                		task.execute();
                            			dialog.dismiss();
                            		}
                                }
                           });
                    // The same builder serves both the delete and the download variants, differing
                    // only in the strings chosen above.
                    dialog = customBuilder.create();
            break;
            case DEFAULT_DIALOG:
                // Generic dialog with fixed text; its confirm button dismisses it by id.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Default title")
                    .setMessage("Default body")
                    .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                    .setPositiveButton("Confirm", 
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Remove the dialog from the screen
                                dismissDialog(DEFAULT_DIALOG);
                            }
                        });
                dialog = builder.create();
            break;
        }
        return dialog;
    }
    
    /**
     * Removing CUSTOM_DIALOG here drops the managed instance, so the next request builds a new one
     * in onCreateDialog from the current down_pos.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch(id) {
            case CUSTOM_DIALOG:
                removeDialog(CUSTOM_DIALOG);
            break;
        }
    }
    
    /**
     * Builds artist_title.flv under /sdcard/kpop_movie/ with slashes and backslashes turned into
     * underscores, e.g. artist "A/B" and title "C" give A_B_C.flv; existence checks, deletion and
     * the final copy all use this name.
     */
    private static File movieFile(String artist, String title) {
        String name = (artist + "_" + title + ".flv")
                .replace('/', '_')
                .replace('\\', '_')
                .replace(File.separatorChar, '_');
        return new File("/sdcard/kpop_movie/", name);
    }

    /**
     * Copies the file in 8 KB chunks, overwriting newLocation, and leaves oldLocation in place for
     * the caller to delete. A read or write error becomes an IOException naming both paths, errors
     * while closing are only logged, and a missing source throws.
     */
    public void moveFile(File oldLocation, File newLocation) throws IOException {
        if ( oldLocation.exists( )) {
            BufferedInputStream reader = new BufferedInputStream( new FileInputStream(oldLocation) );
            BufferedOutputStream writer = new BufferedOutputStream( new FileOutputStream(newLocation, false));
            try {
                byte[] buff = new byte[8192];
                int numChars;
                while ( (numChars = reader.read(  buff, 0, buff.length ) ) != -1) {
                    writer.write( buff, 0, numChars );
                }
            } catch( IOException ex ) {
                throw new IOException("IOException when transferring " + oldLocation.getPath() + " to " + newLocation.getPath());
            } finally {
                if ( reader != null ) {
                    try {
                        writer.close();
                        reader.close();
                    } catch( IOException ex ){
                        Log.e(getClass().getName(),"Error closing files when transferring " + oldLocation.getPath() + " to " + newLocation.getPath() ); 
                    } 
                }
            }
        } else {
            throw new IOException("Old location does not exist when transferring " + oldLocation.getPath() + " to " + newLocation.getPath() );
        }
    }


    /**
     * Finds a stream URL for down_source, downloads it to /sdcard/kpop_down_<down_id>.dat, and
     * copies it to the movie file only when the full length was received.
     */
    public class downFilemp extends AsyncTask<Void, String, Void> {
    	
    	/**
    	 * downloadedint is the percent received; above 99 counts as complete, which allows the
    	 * copy and the success message. downstate turns false only in onCancel, and downget
    	 * records whether a stream URL was found.
    	 */
    	int downloadedint = 0;
    	boolean downstate = true;
    	boolean downget = false;
    	
    	/**
    	 * The name is onCancel, not AsyncTask's onCancelled, so the framework does not call it
    	 * when the task is cancelled.
    	 */
    	protected void onCancel(){
            downstate = false;
            Toast toast = Toast.makeText(getApplicationContext(),
	        		"다운로드가 취소되었습니다.",Toast.LENGTH_SHORT);
		            	toast.setGravity(Gravity.CENTER,0,0);
		            	toast.show();
    	 }

        /**
         * First pass: request the video info for down_source and look for a matching stream entry
         * in the response.
         */
        protected Void doInBackground(Void... unused) {
    		downget = false;
    		HttpClient mClient = new DefaultHttpClient(); 
    		String getURL = "http://www.youtube.com/get_video_info?video_id="+down_source; 
    		HttpGet get = new HttpGet(getURL); 
    		HttpResponse responseGet=null;
    		try {
    			responseGet = mClient.execute(get);
    		} catch (ClientProtocolException e1) {
    			e1.printStackTrace();
    		} catch (IOException e1) {
    			e1.printStackTrace();
    		}
    		// A failed request leaves responseGet null, which skips everything; downget stays
    		// false and the user gets the not-downloadable message.
    		HttpEntity resEntityGet = responseGet != null ? responseGet.getEntity() : null; 
    		if (resEntityGet != null) {
    			String tempString = "";
    			try {
    				tempString = URLDecoder.decode(EntityUtils.toString(resEntityGet));
    			} catch (ParseException e) {
    			} catch (IOException e) {
    			} 
    			String downloadUrl = "";
    			// The body is decoded a second time, and any remaining %2C is turned into a comma,
    			// so nested encoded values become plain text before splitting on "url=".
    			tempString = URLDecoder.decode(tempString);
    			tempString = tempString.replace("%2C", ",");
    			// Piece 0 is the text before the first "url=", so the loop starts at 1. If several
    			// pieces contain "itag=18" and "&quality=", the last one wins. Each is cut just
    			// before "&quality=".
    			String [] pieces = tempString.split("url=");
    			for (int i = 1; i < pieces.length; i++) {
    				if (pieces[i].indexOf("itag=18")>0 && pieces[i].indexOf("&quality=")>0) {
    					downget = true;
    					pieces[i] = pieces[i].substring(0, pieces[i].indexOf("&quality="));
    					downloadUrl = pieces[i];
    				}
    			}
    			if (downget == true) {
    			} else {
    				// Fall back to reading the stream map from the watch page
    				HttpGet getRequest = new HttpGet();
    				try {
    					// Second pass: fetch the watch page with a desktop browser User-Agent
    					// header.
    					getRequest.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/536.11 (KHTML, like Gecko) Chrome/20.0.1132.57 Safari/536.11");
    					URI uri = new URI("http://www.youtube.com/watch?v="+down_source);
    					getRequest.setURI(uri);
    					HttpResponse res = mClient.execute(getRequest);
    					HttpEntity httpEntity = res.getEntity();
    					String pageBuffer = EntityUtils.toString(httpEntity);
    					// The config JSON is taken from the first "{" after "yt.playerConfig" up
    					// to "yt.setConfig"; a page without the marker leaves downget false.
    					int start_index = pageBuffer.indexOf("yt.playerConfig");
    					if (start_index > 0) {
    						pageBuffer = pageBuffer.substring(start_index);					
    						int lastIndex = pageBuffer.indexOf("yt.setConfig");
    						int firstIndex = pageBuffer.indexOf("{");
    						pageBuffer = pageBuffer.substring(firstIndex, lastIndex);
    						JSONObject configObject = new JSONObject(pageBuffer);
    						// The stream map sits inside args as a string, so it is parsed as a
    						// second JSON object before being split on "url=".
    						String args = configObject.getString("args");
    						JSONObject argsObject = new JSONObject(args);
    						String streamMap = argsObject.getString("url_encoded_fmt_stream_map");				                
    						String [] streams = streamMap.split("url=");
    						int len = streams.length;
    						if (len != 0) {
    							for(int ii = 0; ii<len; ii++)
    							{
    								String stream = URLDecoder.decode(streams[ii]);
   								// An entry must contain "mp4;", "quality=medium", "itag=18" and
   								// "fallback_host=". Unlike the first pass, the first matching entry
   								// is kept.
   								if ((stream.indexOf("mp4;")>0)&&(stream.indexOf("quality=medium")>0)&&(stream.indexOf("itag=18")>0)&&(stream.indexOf("fallback_host=")>0)) {
    								    downget = true;
    								    downloadUrl = stream.substring(0, stream.indexOf("fallback_host=")-1);
            								break;
    								}
    							}
    						}
    					}
    				} catch (URISyntaxException e) {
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
    			
    			if (downget == true) {
        			
        			URL url;
        			URLConnection urlconn;
        			try {
        				url = new URL(downloadUrl);
        				InputStream movieStream = url.openStream();			
        			} catch (MalformedURLException e) {
        				e.printStackTrace();
        			} catch (IOException e) {
        				e.printStackTrace();
        			}
        			
        			// Any leftover temp file for this id is removed before the new download
        			// starts.
        			File temp = new File("/sdcard/","kpop_down_"+down_id+".dat");	
        			if (temp.exists()) {
            		    temp.delete();
        			}
        			OutputStream output = null;
        							
            		url = null;
        			try {
        				// A URL that fails to parse or to open ends the task here with
        				// downloadedint still 0, so the user sees the failure message.
        				url = new URL(downloadUrl);
        			} catch (MalformedURLException e2) {
        				e2.printStackTrace();
        				return null;
        			}
            		urlconn = null;
    				try {
    					urlconn = url.openConnection();
    				} catch (IOException e1) {
    					e1.printStackTrace();
    					return null;
    				}
            		try {
    					urlconn.connect();
    				} catch (IOException e) {
    					e.printStackTrace();
    				} 

            		// Content length in thousands of bytes; it is the divisor for the percent
            		// below.
            		int totalKb = urlconn.getContentLength()/1000;
            		InputStream inputStream = null;
    				try {
    					inputStream = urlconn.getInputStream();
    				} catch (IOException e) {
    					// The connection failed: nothing is saved, and the failure is shown.
    					e.printStackTrace();
    					return null;
    				} 
    				try {
    					output = new FileOutputStream(temp);
    				} catch (FileNotFoundException e) {
    					e.printStackTrace();
    				}
        		
            		// Reads 16 KB at a time until read returns zero or less, or a write fails.
            		byte data[] = new byte[16*1024];
            		float downloadedBytes = 0;
            		downloadedint = 0;
            		while(true) 
            		{
            			int numread = 0;
            			try {
            				numread = inputStream.read(data);
            			} catch (IOException e) {
            				e.printStackTrace();
            			} 
            			if(numread <= 0) {
            				break;
            			}
            			try {
            				output.write(data, 0, numread);
            			} catch (IOException e) {
            				e.printStackTrace();
            				break;
            			}  
            			downloadedBytes += numread;
            			// Bytes received divided by totalKb reach about 1000 at completion, and
            			// dividing by 10 gives a percent: for 5,000,000 bytes totalKb is 5000, so
            			// after 2,500,000 bytes the value is 500 / 10 = 50, and at the end it is
            			// 1000 / 10 = 100.
            			downloadedint = (int) (downloadedBytes/(float) totalKb)/10;
            			mProgress.setProgress(downloadedint);
            		}
            		try {
    					inputStream.close();
    				} catch (IOException e1) {
    				}
            		// The temp file becomes the movie file only if the download was not cancelled
            		// and passed 99 percent; in every case the temp file is deleted afterwards.
            		File moviePath = movieFile(down_artist, down_title);
            		try {
    					if (downstate == true) {
    						if (downloadedint >99) {
                    			moveFile(temp, moviePath);		    					
    						}
    					} else {
    						temp.delete();
    					}
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
            		temp.delete();
            		try {
    					output.close();
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
            		
        	    }
    			
    		}
            return null;
        }
        
        @Override
        protected void onPreExecute() {
        	// The dialog is non-cancelable, so the user cannot leave it while the download runs.
        	mProgress = new ProgressDialog(kpopmylist.this);
            mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgress.setMessage("파일을 다운 중입니다.");
            mProgress.setCancelable(false);
            mProgress.show();
        }
        
        @Override
        protected void onPostExecute(Void unused) {
            mProgress.dismiss();
        	CharSequence text;
        	// Success records the row in db2 and shows the save path. Otherwise the message
        	// depends on downget: a URL was found but the transfer fell short, or no usable stream
        	// was found.
        	if (downloadedint > 99) {
    		    listCont contact = new listCont(mTweetList.get(down_pos).getId_str(), mTweetList.get(down_pos).getSource(),
    		        	mTweetList.get(down_pos).getText(), mTweetList.get(down_pos).getFrom_user(),mTweetList.get(down_pos).getCreated_at(),mTweetList.get(down_pos).getProfile_image_url());
    		    db2.addContact(contact);
        		text = "다운로드가 완료되었습니다.\n\n저장경로 : /sdcard/kpop_movie/";
        	} else {
        		if (downget == true) {
        			text = "다운로드에 실패하였습니다.";
        		} else {
        			text = "다운 금지 영상입니다.";
        		}
        	}
        	Context context = getApplicationContext();
        	int duration = Toast.LENGTH_SHORT;
        	Toast toast = Toast.makeText(context, text, duration);
            	toast.setGravity(Gravity.CENTER,0,0);
            	toast.show();
        	
            // Relaunching and finishing rebuilds the screen, which resets it to the first store.
            startActivity(getIntent());
            finish();
        }

    }

    /**
     * Reads every record of the store kpoplistprint selects in the background, then rebuilds
     * mTweetList on the main thread and refreshes the adapter.
     */
    public class AddStringTask extends AsyncTask<Void, String, Void> {

        protected Void doInBackground(Void... unused) {
		    if(kpoplistprint) {
				savedList = db.getAllContacts("MyMusic");
		    } else {
		    	savedList = db2.getAllContacts("MyMusic2");
		    }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            dialog.dismiss();
            listIterator=savedList.iterator();
            pageText="";

        	int ornum=0;
			    // Clearing first keeps a reload from appending duplicates to the rows already
			    // shown.
			    mTweetList.clear();

	        	while (listIterator.hasNext()) {
	        		TweetInfo thisData = new TweetInfo();
	        		listCont contact = (listCont)listIterator.next();
	        	     // Row numbers start at 1, so the third record gets "3"; the id string comes
	        	     // from the record's order id.
	        	     thisData.set_ornum((ornum+1)+"");
	        	     thisData.setProfile_image_url(contact.getVideoPic());
	        	     thisData.setCreated_at(contact.getPlayTime());
	        	     thisData.setFrom_user(contact.getArtist());
	        	     thisData.setId_str(contact.getOrderId()+"");
	        	     thisData.setText(contact.getMusic());
	        	     thisData.setSource(contact.getVideoId());
	        	     ornum++;
	        	     
	        	     mTweetList.add(thisData);
	        	   }        	
	        
				  mAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
			dialog.show();
        }

    }
    
    /**
     * Deletes every checked row from the store on show, then restarts the screen to show the result.
     */
    public class delStringTask extends AsyncTask<Void, String, Void> {

        protected Void doInBackground(Void... unused) {
		    // Checked list positions are matched to mTweetList by index to rebuild each record to
		    // delete.
		    int listCount = mLvTweets.getCount();
			for (int i = 0; i < listCount; i++) { 
				if (mLvTweets.isItemChecked(i) == true) {
		    	    listCont contact = new listCont(mTweetList.get(i).getId_str(), mTweetList.get(i).getSource(),
		        	mTweetList.get(i).getText(), mTweetList.get(i).getFrom_user(),mTweetList.get(i).getCreated_at(),mTweetList.get(i).getProfile_image_url());
		    	    
		            // Deleting single contact from the store on show
		            if (kpoplistprint) db.deleteContact(contact); else db2.deleteContact(contact);
				}
	        }
            return null;
        }

        /**
         * After deleting, the screen finishes and starts a fresh instance; since that instance
         * starts with kpoplistprint true, deleting from the second store brings the user back on
         * the first tab.
         */
        @Override
        protected void onPostExecute(Void unused) {
            dialog.dismiss();
      	    Toast toast = Toast.makeText(getApplicationContext(),
      	        	"마이 리스트에서 삭제하였습니다.",Toast.LENGTH_SHORT);
      				            	toast.setGravity(Gravity.CENTER,0,0);
      				            	toast.show();
    	    finish();
    		Intent intent = new Intent(kpopmylist.this,kpopmylist.class);
    		startActivity(intent);        
        }

        @Override
        protected void onPreExecute() {
			// The shared dialog gets a "please wait" title before it is shown over the deletion.
			dialog.setTitle("잠시만 기다려주세요");
			dialog.show();
        }

    }
       
}
