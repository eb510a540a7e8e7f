/*
 * Follows the usual AsyncTask order. onPreExecute shows a modal spinner, and doInBackground
 * downloads and parses on a worker thread. onPostExecute, back on the UI thread, dismisses the
 * spinner and either toasts or hands the rows to the subclass's onResults. Each caller subclasses
 * it inline and supplies only onResults.
 */
package com.elmemex.imm;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.elmemex.ime.adapter.TweetInfo;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches a URL's {"results":[...]} off the UI thread, behind a progress dialog, into TweetInfo
 * rows numbered from 1 (a missing key gives ""). A failed load toasts as kpopbg does.
 */
public abstract class ResultsTask extends AsyncTask<String, Void, ArrayList<TweetInfo>> {

	private Context mContext;
	private ProgressDialog loadingDialog;

	public ResultsTask(Context context) {
		mContext = context;
	}

	/**
	 * Called on the UI thread, and only when the fetch and parse succeeded; the list may be empty.
	 */
	protected abstract void onResults(ArrayList<TweetInfo> rows);

	@Override
	protected void onPreExecute() {
		// Indeterminate and not cancelable, so the screen waits until onPostExecute dismisses it.
		loadingDialog = ProgressDialog.show(mContext, "Connecting", "Loading. Please wait...", true, false);
	}

	@Override
	protected ArrayList<TweetInfo> doInBackground(String... url) {
		try {
			String body = EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(url[0])).getEntity(), "UTF-8");
			JSONArray array = new JSONObject(body).getJSONArray("results");
			ArrayList<TweetInfo> rows = new ArrayList<TweetInfo>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				TweetInfo tweet = new TweetInfo();
				tweet.set_ornum("" + (i + 1));
				tweet.setId_str(json.optString("id_str"));
				tweet.setSource(json.optString("source"));
				tweet.setText(json.optString("text"));
				tweet.setFrom_user(json.optString("from_user"));
				tweet.setCreated_at(json.optString("created_at"));
				tweet.setProfile_image_url(json.optString("profile_image_url"));
				tweet.setSource1(json.optString("source1"));
				tweet.setSource2(json.optString("source2"));
				tweet.setSource3(json.optString("source3"));
				rows.add(tweet);
			}
			return rows;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(ArrayList<TweetInfo> rows) {
		loadingDialog.dismiss();
		if (rows == null) {
			Toast.makeText(mContext, "연결 상태가 좋지 않아 다시 시도합니다", Toast.LENGTH_SHORT).show();
		} else {
			onResults(rows);
		}
	}
}
