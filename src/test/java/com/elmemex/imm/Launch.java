/*
 * Starts whatever activity the package manager names as the launcher and waits for its list to
 * fill. It then prints the title, followed by one line per row giving rank, song and artist.
 */
package com.elmemex.imm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start: runs the launcher as a device would and prints the chart its screen shows. */
public class Launch extends AppTest {
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.elmemex.imm");
		Activity chart = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		ListView list = list(chart);
		// The list fills after the background fetch, so it is waited on before printing.
		waitFor(() -> list.getCount() > 0);
		System.out.println("\n" + chart.getTitle());
		for (int i = 0; i < list.getCount(); i++) {
			View row = row(list, i);
			System.out.println(text(row, R.id.ordernum) + ". " + text(row, R.id.list_view_row_user_screen_name)
					+ " - " + text(row, R.id.list_view_row_text));
		}
	}
}
