/*
 * Fetches the artist list with ResultsTask and shows each row's text in a plain string list;
 * tapping an artist starts kpopbg with that name.
 */
package com.elmemex.imm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elmemex.ime.adapter.TweetInfo;

import java.util.ArrayList;

/** The artists that have wallpapers; a tap opens kpopbg on that artist. */
public class kpopbglist extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bg);
		// Final so the task's callback can set the adapter later; clicks only arrive once it has.
		final ListView list = (ListView) findViewById(R.id.custom_list_view_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(kpopbglist.this, kpopbg.class);
				// The adapter holds Strings, so the item at a position is the artist name itself.
				intent.putExtra("mname", (String) parent.getItemAtPosition(position));
				startActivity(intent);
			}
		});
		new ResultsTask(this) {
			@Override
			protected void onResults(ArrayList<TweetInfo> rows) {
				// Only the text field is kept; the other fields of each row are dropped.
				ArrayList<String> names = new ArrayList<String>();
				for (TweetInfo row : rows) {
					names.add(row.getText());
				}
				list.setAdapter(new ArrayAdapter<String>(kpopbglist.this, android.R.layout.simple_list_item_1, names));
			}
		}.execute("http://music-app.example/kpop/kpopbglist.php");
	}
}
