/*
 * Lists the chart fetched by ResultsTask in a multiple-choice list. The push button copies each
 * checked row into the MyMusic store through dbConn, and the bottom menu buttons open the other
 * tabs.
 */
package com.elmemex.imm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.elmemex.ime.adapter.CustomAdapter;
import com.elmemex.ime.adapter.TweetInfo;

import java.util.ArrayList;

/**
 * The launcher: the chart, whose checked songs go to my list (MyMusic), with the bottom menu.
 */
public class KpopchartActivity extends Activity {

	/** The row whose download button was tapped; kpopmylist reads it. */
	public static int down_pos = 0;

	/**
	 * Backs the adapter, so list position i is mTweetList index i; it is filled only once the
	 * fetch succeeds.
	 */
	private ArrayList<TweetInfo> mTweetList = new ArrayList<TweetInfo>();
	private CustomAdapter mAdapter;
	private ListView mLvTweets;
	private dbConn db;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.musiclist);
		db = new dbConn(this);

		mLvTweets = (ListView) findViewById(R.id.custom_list_view_list);
		mAdapter = new CustomAdapter(this, R.layout.list_player, mTweetList);
		mLvTweets.setAdapter(mAdapter);
		// Multiple choice makes a row tap toggle its check, and the push loop reads those checks.
		mLvTweets.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mLvTweets.setItemsCanFocus(false);

		findViewById(R.id.music_list_mylist_push_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean chkdata_in = false;
				for (int i = 0; i < mLvTweets.getCount(); i++) {
					if (mLvTweets.isItemChecked(i)) {
						TweetInfo t = mTweetList.get(i);
						// The fields are saved in listCont order: id_str, video id, song, artist,
						// created_at, thumbnail URL.
						db.addContact(new listCont(t.getId_str(), t.getSource(), t.getText(), t.getFrom_user(),
								t.getCreated_at(), t.getProfile_image_url()));
						chkdata_in = true;
					}
				}
				// One toast per tap: "Added to my list." if any row was checked, else "Please
				// select at least one song".
				Toast.makeText(KpopchartActivity.this, chkdata_in ? "마이 리스트에 추가하였습니다." : "노래를 1곡 이상 선택해주세요",
						Toast.LENGTH_SHORT).show();
			}
		});

		Button btmMn1 = (Button) findViewById(R.id.Bottom_01);
		// Bottom_01 is this screen, so it is drawn as on and gets no listener.
		btmMn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.btm_menu1_on));
		View.OnClickListener menu = new View.OnClickListener() {
			public void onClick(View v) {
				// Any id other than Bottom_02 to Bottom_04 falls through to kpopmylist; of the
				// wired buttons, only Bottom_05 does.
				Class<?> tab = v.getId() == R.id.Bottom_02 ? kpopbglist.class
						: v.getId() == R.id.Bottom_03 ? kpopsns.class
						: v.getId() == R.id.Bottom_04 ? kpopsch.class : kpopmylist.class;
				startActivity(new Intent(KpopchartActivity.this, tab));
			}
		};
		findViewById(R.id.Bottom_02).setOnClickListener(menu);
		findViewById(R.id.Bottom_03).setOnClickListener(menu);
		findViewById(R.id.Bottom_04).setOnClickListener(menu);
		findViewById(R.id.Bottom_05).setOnClickListener(menu);

		new ResultsTask(this) {
			@Override
			protected void onResults(ArrayList<TweetInfo> rows) {
				mTweetList.addAll(rows);
				mAdapter.notifyDataSetChanged();
			}
		}.execute("http://kpop.example/kpop/kpopall.php");
	}
}
