/*
 * Loads posts through ResultsTask into snsAdapter, which renders each post with its links. A row
 * tap starts snswebview with that row's source as the "murl" extra.
 */
package com.elmemex.imm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elmemex.ime.adapter.TweetInfo;
import com.elmemex.ime.adapter.snsAdapter;

import java.util.ArrayList;

/** SNS posts with their link buttons; a tap opens the post's page in snswebview. */
public class kpopsns extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns);
		// Local and final because the click listener and the task callback both read the same list
		// the adapter shows.
		final ArrayList<TweetInfo> mTweetList = new ArrayList<TweetInfo>();
		final snsAdapter mAdapter = new snsAdapter(this, R.layout.snslist, mTweetList);
		ListView list = (ListView) findViewById(R.id.custom_list_view_list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(kpopsns.this, snswebview.class);
				// The position indexes mTweetList directly, as the adapter is backed by it.
				intent.putExtra("murl", mTweetList.get(position).getSource());
				startActivity(intent);
			}
		});
		new ResultsTask(this) {
			@Override
			protected void onResults(ArrayList<TweetInfo> rows) {
				mTweetList.addAll(rows);
				mAdapter.notifyDataSetChanged();
			}
		}.execute("http://kpop.example/kpop/kpopsns.php");
	}
}
