/*
 * Tests of rules that sit below the screens: the two song stores' size cap and duplicate rule, how
 * MusicService formats times, the movie-file naming helper, failed downloads, and shuffle picking.
 * Several tests reach the app's statics directly, such as kpopplayer.random_code and
 * MusicService.mp. One test calls a private method through reflection.
 */
package com.elmemex.imm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class RulesTest extends AppTest {

	/**
	 * Adds 102 rows with distinct video IDs, then a 103rd that reuses video102. The store must
	 * drop the two oldest rows, leaving video3 first, and must ignore the repeat, so row 99 still
	 * holds song102 rather than "again".
	 */
	private static void keepsNewestHundredWithoutRepeats(Consumer<listCont> add, Supplier<List> all) {
		for (int i = 1; i <= 102; i++) {
			add.accept(new listCont("" + i, "video" + i, "song" + i, "artist", "03:00", ""));
		}
		add.accept(new listCont("0", "video102", "again", "artist", "03:00", ""));
		List<listCont> rows = all.get();
		assertEquals(100, rows.size());
		assertEquals("video3", rows.get(0).getVideoId());
		assertEquals("song102", rows.get(99).getMusic());
	}

	@Test
	public void storesKeepTheNewestHundredRowsAndNoRepeatedVideoId() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		dbConn db = new dbConn(context);
		// dbConn is read from the MyMusic table and dbConn2 from the MyMusic2 table, and both must
		// keep the same rule.
		keepsNewestHundredWithoutRepeats(db::addContact, () -> db.getAllContacts("MyMusic"));
		dbConn2 db2 = new dbConn2(context);
		keepsNewestHundredWithoutRepeats(db2::addContact, () -> db2.getAllContacts("MyMusic2"));
	}

	@Test
	public void serviceShowsTimesAsMinutesAndSeconds() throws Exception {
		PlayerTest.playFromChart(1);
		ServiceController<MusicService> service = serve();
		// Each duration is set before a fresh service starts, and playback then seeks to half of
		// it. 59000 ms shows 00:59, 605000 ms shows 10:05, and 6000000 ms shows 100:00, so minutes
		// are not folded into hours.
		int[] durations = {59000, 605000, 6000000};
		String[] totals = {"00:59", "10:05", "100:00"};
		for (int i = 0; i < durations.length; i++) {
			service.destroy();
			// A separate local is needed because the media-info lambda may capture only
			// effectively final variables.
			int duration = durations[i];
			ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(duration, 0));
			// The new service is given the previous one's start intent, so it plays the same song
			// with the newly set length.
			service = ServiceController.of(new MusicService(), service.getIntent()).create().startCommand(0, 1);
			MusicService.mp.seekTo(duration / 2);
			idleFor(1000);
			assertEquals(totals[i], kpopplayer.MusicPlayerTotalTime.getText().toString());
		}
		// The last loop seeks to 3000000 ms and idles 1000 ms, giving 3001000 ms, which shows as
		// 50:01.
		assertEquals("50:01", kpopplayer.MusicPlayerCurrentTime.getText().toString());
	}

	@Test
	public void movieFileNamesArtistThenSongWithSlashesReplaced() throws Exception {
		// movieFile is private and static, so it is reached by reflection and invoked with a null
		// receiver.
		Method movieFile = kpopmylist.class.getDeclaredMethod("movieFile", String.class, String.class);
		movieFile.setAccessible(true);
		assertEquals(new File("/sdcard/kpop_movie/Aurora_Starlight.flv"), movieFile.invoke(null, "Aurora", "Starlight"));
		// Both kinds of slash become underscores, and artist and song are joined by one more
		// underscore, giving A_B_C_D.flv.
		assertEquals(new File("/sdcard/kpop_movie/A_B_C_D.flv"), movieFile.invoke(null, "A/B", "C\\D"));
	}

	@Test
	public void aDownloadWithNoStreamOrNoConnectionCopiesNothing() throws Exception {
		saveToMyList(6, 5);
		String[] shown = {"다운 금지 영상입니다.", "다운로드에 실패하였습니다."};
		for (int i = 0; i < shown.length; i++) {
			// Rows 0 and 1 of the list opened here must give the refused-download toast and the
			// failed-download toast, in that order.
			kpopmylist mylist = MyListTest.open(2);
			row(list(mylist), i).findViewById(R.id.playBtn1).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.PopupPosButton).performClick();
			String toast = shown[i];
			waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
			// CHART[5 - i] maps row 0 to the sixth chart entry and row 1 to the fifth, the reverse
			// of the save order; the file name puts artist before song, as movieFile does.
			assertFalse(new File("/sdcard/kpop_movie/" + CHART[5 - i][2] + "_" + CHART[5 - i][1] + ".flv").exists());
			// A failed download must also leave the MyMusic2 store empty.
			assertEquals(0, new dbConn2(mylist).getAllContacts("MyMusic2").size());
		}
	}

	@Test
	public void shuffleSkipsTheSongJustPlayedAndCanPickEveryOther() throws Exception {
		openFromMyList(kpopplayer.class, 1, 2, 4);
		MusicService service = serve().get();
		kpopplayer.random_code = 2;
		Set<Integer> picked = new HashSet<Integer>();
		// Each of the forty track ends triggers a pick, and the collected positions must be
		// exactly 1 and 2 of the three saved songs. If each pick were an even choice between those
		// two, forty rounds would make it very unlikely that one of them never turns up.
		for (int i = 0; i < 40; i++) {
			service.mRunning = true;
			MusicService.mp.seekTo(214000);
			idleFor(1000);
			picked.add(kpopplayer.m_position);
		}
		assertEquals(new HashSet<Integer>(Arrays.asList(1, 2)), picked);
	}
}
