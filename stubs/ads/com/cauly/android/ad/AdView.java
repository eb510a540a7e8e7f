/*
 * Stand-in for the Cauly ad SDK's banner view (com.cauly.android.ad), which no registry serves.
 * An empty view that shows no ad.
 */
package com.cauly.android.ad;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void destroy() {
	}
}
