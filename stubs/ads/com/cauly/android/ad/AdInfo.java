/*
 * Stand-in for the Cauly ad SDK's AdInfo (com.cauly.android.ad), which no registry serves.
 * It takes the settings and requests no ad.
 */
package com.cauly.android.ad;

public class AdInfo {
	public void initData(String appCode, String adType, String gender, String age, String gps,
			String effect, String dynamicReloadInterval, int reloadInterval, boolean threadPriority) {
	}
}
