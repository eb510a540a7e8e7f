/*
 * Binds TweetInfo records to list rows through a ViewHolder in each row's tag, showing text, user,
 * creation time and a thumbnail from ImageLoader. Rows checked in the parent ListView get a yellow
 * background. Up to three link buttons per row are shown only when source1, source2 or source3
 * holds non-blank text. Each button opens its string as a URI with an ACTION_VIEW intent. getView
 * needs parent to be a ListView.
 */
package com.elmemex.ime.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmemex.imm.R;

import java.util.ArrayList;

//아이템 하나를 구성 하는데 사용 . 
public class snsAdapter extends ArrayAdapter<TweetInfo> {

	private Context mContext;
	private int mResource;
	/**
	 * The list is read by position in getView, getItem and each button listener.
	 */
	private ArrayList<TweetInfo> mList;
	private LayoutInflater mInflater;


	//뷰홀더 
	ViewHolder holder  = null;
	
	public snsAdapter(Context context, int resource, ArrayList<TweetInfo> objects) {
		super(context, resource, objects);

		mContext = context;
		mResource = resource;
		mList = objects;
		mInflater = (LayoutInflater) mContext.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		// Thumbnails go through an ImageLoader built on the application context.
		imageLoader = new ImageLoader(mContext.getApplicationContext());
		
	}

	 public String listitem2="||";
	 public ImageLoader imageLoader; 
	 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final TweetInfo tweet = mList.get(position);

		// A new holder is made only on inflation; recycled rows reuse the tagged holder.
		if (convertView == null) {
			holder = new ViewHolder();
		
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
		
			// White is set in the other branch so recycled rows lose an old highlight.
			convertView.setBackgroundColor( Color.YELLOW );
		   } else 
				convertView.setBackgroundColor( Color.WHITE );
	
		 // A null entry skips every button and text update, so the row keeps what it showed
		 // before.
		 if ( tweet!= null ) {
		     
			 TextView tvScreenName = (TextView)convertView.findViewById(R.id.list_view_row_user_screen_name);
			 TextView tvCreatedAt = (TextView)convertView.findViewById(R.id.list_view_row_create_at);
			 TextView tvText = (TextView)convertView.findViewById(R.id.list_view_row_text);
			 ImageView thumbnail=(ImageView)convertView.findViewById(R.id.list_view_row_profile_thumbnail);
		    
		     
		     holder.snsBtn1 = (Button)convertView.findViewById(R.id.snsBtn1);
		     holder.snsBtn2 = (Button)convertView.findViewById(R.id.snsBtn2);
		     holder.snsBtn3 = (Button)convertView.findViewById(R.id.snsBtn3);
		  
		     // Each source must be non-null; a value of spaces trims to "" and hides the button,
		     // for example "  " gives GONE while "x" gives VISIBLE.
		     if(!mList.get(position).getSource1().toString().trim().equals("")){  
		    		holder.snsBtn1.setVisibility(View.VISIBLE);
		     }else{
		    		holder.snsBtn1.setVisibility(View.GONE);
		     }
		     
		     if(!mList.get(position).getSource2().toString().trim().equals("")){  
		    		holder.snsBtn2.setVisibility(View.VISIBLE);
		     }else{
		    		holder.snsBtn2.setVisibility(View.GONE);
		     }
		     
		     if(!mList.get(position).getSource3().toString().trim().equals("")){  
		    		holder.snsBtn3.setVisibility(View.VISIBLE);
		     }else{
		    		holder.snsBtn3.setVisibility(View.GONE);
		     }
		     
		     // The URI is read from mList at click time; startActivity throws
		     // ActivityNotFoundException if no app handles it.
		     holder.snsBtn1.setOnClickListener(new View.OnClickListener(){
		 		@Override
		 		public void onClick(View v) {
		 			
		 			Uri uri = Uri.parse( mList.get(position).getSource1() );
		 			Intent it = new Intent(Intent.ACTION_VIEW, uri);
		 			mContext.startActivity(it);
		 	
		 		}});
		     
		     // Same flow as the first button, using source2.
		     holder.snsBtn2.setOnClickListener(new View.OnClickListener(){
		 		@Override
		 		public void onClick(View v) {
		 			Uri uri = Uri.parse( mList.get(position).getSource2() );
		 			Intent it = new Intent(Intent.ACTION_VIEW, uri);
		 			mContext.startActivity(it);
		 	
		 		}});
		     
		     // Same flow again, using source3.
		     holder.snsBtn3.setOnClickListener(new View.OnClickListener(){
		 		@Override
		 		public void onClick(View v) {
		 			Uri uri = Uri.parse( mList.get(position).getSource3() );
		 			Intent it = new Intent(Intent.ACTION_VIEW, uri);
		 			mContext.startActivity(it);
		 	
		 		}});
		     
            tvCreatedAt.setText(tweet.getCreated_at());
            tvText.setText(tweet.getFrom_user());
            // The view named for the screen name shows the tweet text parsed as HTML, while the
            // text view gets the user.
            tvScreenName.setText(Html.fromHtml(tweet.getText()));
            // The thumbnail request uses the profile image URL of the item bound now.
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
	 * Caches the child views, with the three link buttons filled in on each bind.
	 */
	class ViewHolder { 
			ImageView ivPhoto;
			Button snsBtn1;
			Button snsBtn2;
			Button snsBtn3;
			TextView tvScreenName;
			TextView tvText;
			TextView tvCreatedAt;
	} 

	public void onClick(View arg0) {
	}
	
	/**
	 * Shows a short toast with a fixed message.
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
