/*
 * Opens with the picture at the intent's "filename" URL loaded into the layout's image view; if
 * the load fails, the view stays as the layout left it.
 */
package com.elmemex.imm;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.elmemex.ime.adapter.ImageLoader;

/** Shows the picture at extra "filename" whole. */
public class ImagePopup extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_popup);
		new ImageLoader(this).DisplayImage(getIntent().getStringExtra("filename"), (ImageView) findViewById(R.id.imageView));
	}
}
