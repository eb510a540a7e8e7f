/*
 * On each search tap, sends the trimmed keyword, URL-encoded, to the search address through
 * ResultsTask and replaces the listed rows with the results.
 */
package com.elmemex.imm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.elmemex.ime.adapter.CustomAdapter;
import com.elmemex.ime.adapter.TweetInfo;

import java.net.URLEncoder;
import java.util.ArrayList;

/** Search: the chart's songs whose song or artist holds the keyword, listed as the chart does. */
public class kpopsch extends Activity {

	private ArrayList<TweetInfo> mTweetList = new ArrayList<TweetInfo>();
	private CustomAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sch);
		final EditText keyword = (EditText) findViewById(R.id.SearchKeyword);
		mAdapter = new CustomAdapter(this, R.layout.list_player, mTweetList);
		((ListView) findViewById(R.id.custom_list_view_list)).setAdapter(mAdapter);

		findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimmed so a keyword of only spaces counts as empty and toasts "Please enter a
				// search term" without sending a request.
				String word = keyword.getText().toString().trim();
				if (word.equals("")) {
					Toast.makeText(kpopsch.this, "검색어를 입력해주세요", Toast.LENGTH_SHORT).show();
					return;
				}
				new ResultsTask(kpopsch.this) {
					@Override
					protected void onResults(ArrayList<TweetInfo> rows) {
						// Cleared then refilled, so the list shows only the latest search. With no
						// match it empties and toasts "No search results"; a failed fetch leaves
						// the previous results.
						mTweetList.clear();
						mTweetList.addAll(rows);
						mAdapter.notifyDataSetChanged();
						if (rows.isEmpty()) {
							Toast.makeText(kpopsch.this, "검색 결과가 없습니다", Toast.LENGTH_SHORT).show();
						}
					}
				}.execute("http://kpop.example/kpop/kpopsch.php?keyword=" + URLEncoder.encode(word));
			}
		});
	}
}
