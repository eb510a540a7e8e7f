/*
 * Holds one row's fields as strings. ResultsTask fills them from a JSON result, and the list
 * screens and the chart's push button read them.
 */
package com.elmemex.ime.adapter;

import android.graphics.drawable.Drawable;

/**
 * One list row: a chart song (source is its video id), a saved song or an SNS post (source1 to
 * source3 are its links, "" when absent).
 */
public class TweetInfo {
	/**
	 * For a chart song this is its video id; kpopsns passes it to snswebview as the page address.
	 */
	private String source;
	private String profile_image_url;
	private String text;
	private String from_user;
	private String created_at;
	/**
	 * The chart's push button saves this as the song's order id in my list.
	 */
	private String id_str;
	/**
	 * Rank as a decimal string, "1" for the first result, which ResultsTask sets from the row's
	 * position.
	 */
	private String ornum;
	/**
	 * These three start as "" rather than null, so a row whose links were never set reads as
	 * empty.
	 */
	private String source1 = "";
	private String source2 = "";
	private String source3 = "";
	public Drawable Drawable_thumbnail;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getFrom_user() {
		return from_user;
	}

	public void setFrom_user(String from_user) {
		this.from_user = from_user;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getId_str() {
		return id_str;
	}

	public void setId_str(String id_str) {
		this.id_str = id_str;
	}

	public String get_ornum() {
		return ornum;
	}

	public void set_ornum(String ornum) {
		this.ornum = ornum;
	}

	public String getSource1() {
		return source1;
	}

	public void setSource1(String source1) {
		this.source1 = source1;
	}

	public String getSource2() {
		return source2;
	}

	public void setSource2(String source2) {
		this.source2 = source2;
	}

	public String getSource3() {
		return source3;
	}

	public void setSource3(String source3) {
		this.source3 = source3;
	}
}
