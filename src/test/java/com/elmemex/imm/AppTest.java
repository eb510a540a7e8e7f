package com.elmemex.imm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.StandInServer;

/** Runs the app under Robolectric with the stand-in servers up, playing the host where Robolectric doesn't. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final File MOVIES = new File("/sdcard/kpop_movie");

	@Before
	public void host() throws Exception {
		StandInServer.start();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(215400, 0));
		kpopplayer.repeat_code = 1;
		kpopplayer.random_code = 1;
	}

	@After
	public void removeFiles() {
		File[] made = MOVIES.listFiles();
		for (int i = 0; made != null && i < made.length; i++) {
			made[i].delete();
		}
	}

	/** Runs the main thread's work until the condition holds, as background tasks finish. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts what the activity asked the system to start. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.custom_list_view_list);
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
