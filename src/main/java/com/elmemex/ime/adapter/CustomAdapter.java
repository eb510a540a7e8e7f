/*
 * Binds a list of TweetInfo records to list rows through a ViewHolder kept in each row's tag, so
 * recycled rows skip the child lookups on inflation. Each row shows a rank, HTML-rendered text,
 * the user, the creation time and a thumbnail loaded by ImageLoader. Rows checked in the parent
 * ListView get a yellow background and a mirrored checkbox. The first image button shows whether a
 * matching .flv file exists on external storage, and a click stores the position in
 * KpopchartActivity.down_pos before the hosting Activity shows a dialog. The second button starts
 * kpopplayer with the row's fields as extras. getView needs parent to be a ListView and mContext
 * to be an Activity.
 */
package com.elmemex.ime.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmemex.imm.KpopchartActivity;
import com.elmemex.imm.R;
import com.elmemex.imm.kpopmylist;
import com.elmemex.imm.kpopplayer;

import java.io.File;
import java.util.ArrayList;

public class CustomAdapter extends ArrayAdapter<TweetInfo> {

	/**
	 * mList is the list given to the constructor, and getView, getItem and both click listeners
	 * index into it by position.
	 */
	private Context mContext;
	private int mResource;
	private ArrayList<TweetInfo> mList;
	private LayoutInflater mInflater;


	//뷰홀더 
	ViewHolder holder  = null;
	
	public CustomAdapter(Context context, int resource, ArrayList<TweetInfo> objects) {
		super(context, resource, objects);

		mContext = context;
		mResource = resource;
		mList = objects;
		mInflater = (LayoutInflater) mContext.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		// The loader is built on the application context rather than on the Activity passed in.
		imageLoader = new ImageLoader(mContext.getApplicationContext());
	}

	 public String listitem2="||";
	 public ImageLoader imageLoader; 
	 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// An ArrayList lookup, so a position outside the list throws IndexOutOfBoundsException
		// before any view is touched.
		final TweetInfo tweet = mList.get(position);

		// Only a freshly inflated row gets a new holder; a recycled row brings back the holder it
		// was tagged with.
		if (convertView == null) {
			holder = new ViewHolder();
		
			// attachToRoot is false because the ListView adds the returned row itself.
			convertView = mInflater.inflate(mResource, parent, false);

			//아래 4줄 뷰갯수만큼 
			holder.ivPhoto = (ImageView)convertView.findViewById(R.id.list_view_row_profile_thumbnail);
			holder.tvScreenName = (TextView)convertView.findViewById(R.id.list_view_row_user_screen_name);
			holder.tvCreatedAt = (TextView)convertView.findViewById(R.id.list_view_row_create_at);
			holder.tvText = (TextView)convertView.findViewById(R.id.list_view_row_text);
			convertView.setTag(holder);
		
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Set the items of each list item.
		// 리스트뷰 체크된 포지션에 노란색으로 표시 
		
		  if (((ListView)parent).isItemChecked(position)) {
		
			// Both branches set a colour so that a recycled row does not keep the highlight of the
			// item it showed before.
			convertView.setBackgroundColor( Color.YELLOW );
		   } else 
				convertView.setBackgroundColor( Color.WHITE );
		
		// The checkbox only mirrors ListView.isItemChecked, and it is made non-focusable and
		// non-clickable so that taps reach the ListView's item click handling instead of toggling
		// it.
		cb0 = (CheckBox) convertView.findViewById(R.id.chk);
		cb0.setChecked(((ListView)parent).isItemChecked(position));
		cb0.setFocusable(false);
		cb0.setClickable(false);
		
		 // A null entry leaves the buttons and texts as the recycled row had them, with only the
		 // background and checkbox updated.
		 if ( tweet!= null ) {
			 
			 holder.playBtn1 = (ImageView)convertView.findViewById(R.id.playBtn1);
		     holder.playBtn2 = (ImageView)convertView.findViewById(R.id.playBtn2);
		    
		     
		     //다운로드한 파일명과 리스트뷰 아이템 필드와 비교해 값이 있으면 다운로드 비트맵 변경 
		     
		       File temp =  new File("/sdcard/kpop_movie/",
		  				tweet.getFrom_user()+"_"+tweet.getText()+".flv");
		       
		    // The file name is from_user, "_", text and ".flv"; for user "a" and text "b" it looks
		    // for "a_b.flv", and the button shows the "on" image only when that file exists.
		    if(temp.exists()){   
		    	holder.playBtn1.setImageResource(R.drawable.song_down_btn_on);
		    }else{
		    	holder.playBtn1.setImageResource(R.drawable.song_down_btn_off);
		    }
		    
		    holder.playBtn1.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View arg0) {
					// The position reaches the dialog only through this static field, so the last
					// button clicked wins; the cast fails if mContext is not an Activity.
					KpopchartActivity.down_pos = position;
					((Activity)mContext).showDialog(kpopmylist.CUSTOM_DIALOG);
					
					
				}});
			
		     
		     // The row's fields are read from mList when the click happens, not when the row was
		     // bound, and each is wrapped in a one-element String array under its own key.
		     holder.playBtn2.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View arg0) {
						
						String[] source = new String[1]; 
						String[] profile_image_url = new String[1]; 
						String[] text = new String[1]; 
						String[] from_user = new String[1]; 
						String[] created_at = new String[1]; 
						String[] getId_str =  new String[1];
						

						Bundle extras = new Bundle();
						source[0] = mList.get(position).getSource();
						profile_image_url[0] = mList.get(position).getProfile_image_url();
						text[0] = mList.get(position).getText();
						from_user[0] = mList.get(position).getFrom_user();
						created_at[0] = mList.get(position).getCreated_at();
						getId_str[0] = mList.get(position).getId_str();
						
						extras.putStringArray("source",source);
						extras.putStringArray("profile_image_url",profile_image_url);
						extras.putStringArray("text",text);
						extras.putStringArray("from_user",from_user);
						extras.putStringArray("created_at",created_at);
						extras.putStringArray("getId_str",getId_str);
				  
						// getContext() is the same context the adapter was built with, so starting
						// the player also depends on it being able to launch activities.
						Intent newmain = new Intent(getContext(),  kpopplayer.class);
						newmain.putExtras(extras);
	
						getContext().startActivity(newmain);	
						
					}});
		    
			// These views are looked up again on every call instead of being read from the holder.
			TextView tvScreenName = (TextView)convertView.findViewById(R.id.list_view_row_user_screen_name);
			TextView tvCreatedAt = (TextView)convertView.findViewById(R.id.list_view_row_create_at);
			TextView tvText = (TextView)convertView.findViewById(R.id.list_view_row_text);
			ImageView thumbnail=(ImageView)convertView.findViewById(R.id.list_view_row_profile_thumbnail);
	
			//순위 
			
			//순위 체크 
			if (tweet.get_ornum()!=null)
			{
			// The rank view is cleared in the else branch, so a recycled row never shows another
			// item's rank.
			TextView ordernum=(TextView)convertView.findViewById(R.id.ordernum);
			
			ordernum.setText( tweet.get_ornum());
			}
			// A recycled row's earlier rank is cleared.
			else ((TextView)convertView.findViewById(R.id.ordernum)).setText("");
	
			// The view named for the screen name receives the tweet text parsed as HTML, and the
			// view named for the text receives the user.
			tvScreenName.setText(Html.fromHtml(tweet.getText()));
			tvText.setText(tweet.getFrom_user());
			tvCreatedAt.setText(tweet.getCreated_at());
		    // The thumbnail request is keyed by the profile image URL of the item bound now.
		    imageLoader.DisplayImage(tweet.getProfile_image_url(),thumbnail);
		} // 	if ( tweet!= null )
		
		return convertView;
	}
	
	/**
	 * Reads the adapter's own list reference.
	 */
	@Override
	public TweetInfo getItem(int position) {
		return mList.get(position);
	}
	

	/**
	 * Holds the child views found once at inflation; the play buttons are filled in on each bind.
	 */
	class ViewHolder { 
			ImageView ivPhoto;
			ImageView playBtn1;
			ImageView playBtn2;
			TextView tvScreenName;
			TextView tvText;
			TextView tvCreatedAt;
	} 

	public void onClick(View arg0) {
	}
	
	/**
	 * Shows a short toast with a fixed message; nothing else happens on the click.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3){
		
		Toast.makeText(this.mContext, "aaa", Toast.LENGTH_SHORT).show();
		
	}
	
	public void onItemClick(View v) {
	
	}
	
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		
	}

	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	public CheckBox cb0;

	public ArrayList<TweetInfo> itemList;
	
	public void onClick(DialogInterface dialog, int which) {
		
	}

	
}
