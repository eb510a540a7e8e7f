package com.elmemex.imm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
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
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	/** A chart song's video ID, song and artist, as the stand-in serves them, by rank. */
	static final String[][] CHART = {{"Aur0raStar1", "Starlight", "Aurora"}, {"N0vaBlueN1t", "Blue Night", "Nova"},
			{"Z3nithEcho1", "Echo", "Zenith"}, {"Aur0raSnow2", "First Snow", "Aurora"}, {"Lum3nNeon01", "Neon Rain", "Lumen"},
			{"N0vaLocked1", "Sunrise", "Nova"}};

	/** Saves these chart songs (by rank) in my list's store, as the chart's push button does. */
	static void saveToMyList(int... ranks) {
		dbConn db = new dbConn(RuntimeEnvironment.getApplication());
		for (int rank : ranks) {
			String[] song = CHART[rank - 1];
			db.addContact(new listCont("" + rank, song[0], song[1], song[2], "03:00", "http://kpop.example/thumb/" + song[0] + ".png"));
		}
	}

	/** Opens my list with these songs saved, checks them all and hands them to the player or the video screen. */
	static <T extends Activity> T openFromMyList(Class<T> screen, int... ranks) throws InterruptedException {
		saveToMyList(ranks);
		kpopmylist mylist = start(kpopmylist.class, null);
		waitFor(() -> list(mylist).getCount() == ranks.length);
		mylist.findViewById(R.id.music_list_all_select_btn).performClick();
		mylist.findViewById(screen == kpopplayer.class ? R.id.music_list_sequence_audio_btn : R.id.music_list_sequence_play_btn).performClick();
		return follow(mylist, screen);
	}

	/** Plays the system's part for the service the app started, and returns it running. */
	static ServiceController<MusicService> serve() throws InterruptedException {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		waitFor(() -> app.peekNextStartedService() != null);
		Intent intent = app.getNextStartedService();
		assertEquals(MusicService.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildService(MusicService.class, intent).create().startCommand(0, 1);
	}

	static void idleFor(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Checks that the screen gives these views of its own room to show beside its ad (measured: Robolectric lays out no WebView). */
	static void assertShown(Activity activity, int... ids) {
		for (int id : ids) {
			assertTrue(activity.getResources().getResourceEntryName(id), activity.findViewById(id).getMeasuredHeight() > 0);
		}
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
