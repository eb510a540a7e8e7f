/*
 * Stand-in for the Daum Ad@m SDK's banner view (net.daum.adam.publisher), which no registry
 * serves. An empty view that shows no ad.
 */
package net.daum.adam.publisher;

import android.content.Context;
import android.view.View;

public class AdView extends View {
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
