/*
 * Stand-in for the Daum Ad@m SDK's banner view (net.daum.adam.publisher), which no registry
 * serves. An empty layout that shows no ad and so takes no room.
 */
package net.daum.adam.publisher;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {
	public enum AnimationType { FLIP_HORIZONTAL }

	public AdView(Context context) {
		super(context);
	}

	public void setClientId(String clientId) {
	}

	public void setRequestInterval(int seconds) {
	}

	public void setAdCache(boolean adCache) {
	}

	public void setAnimationType(AnimationType type) {
	}

	public void destroy() {
	}
}
