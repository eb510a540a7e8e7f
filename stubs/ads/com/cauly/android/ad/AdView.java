/*
 * Stand-in for the Cauly ad SDK's banner view (com.cauly.android.ad), which no registry serves.
 * An empty layout that shows no ad and so takes no room.
 */
package com.cauly.android.ad;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {
	public AdView(Context context) {
		super(context);
	}

	public void destroy() {
	}
}
