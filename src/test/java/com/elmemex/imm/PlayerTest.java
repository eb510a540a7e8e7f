/*
 * Robolectric tests that open the music player from a chart row or saved-list row, call serve() to
 * start MusicService, and then check playback. The checks read the static state the two classes
 * share: MusicService.mp for the media player, and kpopplayer's static fields and views for
 * source, title and times. Each test opens the player before it calls serve(). Covered are how a
 * song's stream is resolved (including the fallback and locked songs), what happens at a track's
 * end with and without repeat, the control buttons, and pausing during a phone call.
 */
package com.elmemex.imm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

public class PlayerTest extends AppTest {

	/** Opens the player from a chart row's play button. */
	static kpopplayer playFromChart(int rank) throws InterruptedException {
		KpopchartActivity chart = ChartTest.chart();
		// Ranks count from 1 while list rows count from 0, so rank 1 clicks the play button in row
		// 0.
		row(list(chart), rank - 1).findViewById(R.id.playBtn2).performClick();
		return follow(chart, kpopplayer.class);
	}

	@Test
	public void playFromAListResolvesTheSongAndTheServicePlaysIt() throws Exception {
		kpopplayer player = playFromChart(1);
		assertShown(player, R.id.MusicPlayerTitle, R.id.custom_list_view_list, R.id.Bottom_01);
		// Playback is checked only after serve(), and it is read through the static
		// MusicService.mp rather than through the activity.
		serve();
		assertTrue(MusicService.mp.isPlaying());
		assertEquals("http://www.youtube.com/videoplayback?id=Aur0raStar1", kpopplayer.m_source);
		assertEquals("Starlight", kpopplayer.MusicPlayerTitle.getText().toString());
		assertEquals("Aurora", kpopplayer.MusicPlayerArtist.getText().toString());
		// One idle second moves the current time to 00:01, while the total 03:35 stands for a
		// track of 215000 ms.
		idleFor(1000);
		assertEquals("03:35", kpopplayer.MusicPlayerTotalTime.getText().toString());
		assertEquals("00:01", kpopplayer.MusicPlayerCurrentTime.getText().toString());
	}

	@Test
	public void watchOnlySongResolvesThroughTheFallbackAndALockedSongToastsWithoutService() throws Exception {
		playFromChart(3);
		serve();
		// The expected source for this watch-only song carries an extra quality parameter, unlike
		// the plain URL of the first chart song.
		assertEquals("http://www.youtube.com/videoplayback?id=Z3nithEcho1&quality=medium", kpopplayer.m_source);
		assertTrue(MusicService.mp.isPlaying());

		playFromChart(6);
		// A locked song shows a toast instead of starting MusicService, so the test waits for the
		// toast and then checks that no service start was recorded.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("다음 곡은 서비스 중지 곡입니다\n\nNova_Sunrise", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		// A toast from the previous song is already showing, so this wait matches the fourth
		// song's own text rather than waiting for any toast.
		playFromChart(4);
		waitFor(() -> "다음 곡은 서비스 중지 곡입니다\n\nAurora_First Snow".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void atATracksEndTheServiceMovesToTheNextSongOrWithRepeatPlaysItAgain() throws Exception {
		kpopplayer player = openFromMyList(kpopplayer.class, 1, 2, 4);
		ServiceController<MusicService> service = serve();
		// 214000 ms is one second before the end of a 03:35 (215000 ms) track, so idling 1000 ms
		// lets playback complete.
		MusicService.mp.seekTo(214000);
		idleFor(1000);
		// Completion stops MusicService; the test then destroys it and serves it again by hand,
		// and the restarted service must play the second saved song.
		assertEquals(MusicService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		service = serve();
		assertEquals("Nova_Blue Night", kpopplayer.m_title);
		assertEquals("http://www.youtube.com/videoplayback?id=N0vaBlueN1t", kpopplayer.m_source);
		assertEquals("Blue Night", kpopplayer.MusicPlayerTitle.getText().toString());

		// One click moves repeat to the repeat-one state (icon_repeat_one in the controls test),
		// so the same title must play again after the next completion.
		player.findViewById(R.id.MusicPlayerRepeatButton).performClick();
		MusicService.mp.seekTo(214000);
		idleFor(1000);
		service.destroy();
		serve();
		assertEquals("Nova_Blue Night", kpopplayer.m_title);
		assertTrue(MusicService.mp.isPlaying());
	}

	@Test
	public void controlsPauseRepeatShuffleVolumeAndSeekOnlyOnceFullyLoaded() throws Exception {
		kpopplayer player = playFromChart(1);
		MusicService service = serve().get();
		View play = player.findViewById(R.id.MusicPlayerPlay);
		// The play button toggles: paused shows topbar_btn_playlist, and playing shows
		// topbar_btn_playlist2.
		play.performClick();
		assertFalse(MusicService.mp.isPlaying());
		assertEquals(R.drawable.topbar_btn_playlist, shadowOf(play.getBackground()).getCreatedFromResId());
		play.performClick();
		assertTrue(MusicService.mp.isPlaying());
		assertEquals(R.drawable.topbar_btn_playlist2, shadowOf(play.getBackground()).getCreatedFromResId());

		ImageView repeat = (ImageView) player.findViewById(R.id.MusicPlayerRepeatButton);
		ImageView shuffle = (ImageView) player.findViewById(R.id.MusicPlayerShuffleButton);
		// Repeat starts at icon_repeat_on and each click cycles it to icon_repeat_one and back;
		// shuffle flips between icon_random_on and icon_random_off.
		assertEquals(R.drawable.icon_repeat_on, shadowOf(repeat.getDrawable()).getCreatedFromResId());
		repeat.performClick();
		shuffle.performClick();
		assertEquals(R.drawable.icon_repeat_one, shadowOf(repeat.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.icon_random_on, shadowOf(shuffle.getDrawable()).getCreatedFromResId());
		repeat.performClick();
		shuffle.performClick();
		assertEquals(R.drawable.icon_repeat_on, shadowOf(repeat.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.icon_random_off, shadowOf(shuffle.getDrawable()).getCreatedFromResId());

		View volume = player.findViewById(R.id.absoluteLayout1);
		// The volume icon toggles the absoluteLayout1 panel between VISIBLE and GONE.
		player.findViewById(R.id.MusicPlayerVolumnIcon).performClick();
		assertEquals(View.VISIBLE, volume.getVisibility());
		player.findViewById(R.id.MusicPlayerVolumnIcon).performClick();
		assertEquals(View.GONE, volume.getVisibility());

		SeekBar seekbar = (SeekBar) player.findViewById(R.id.MusicPlayerSeekBar);
		SeekBar.OnSeekBarChangeListener seek = shadowOf(seekbar).getOnSeekBarChangeListener();
		// Until buffering reports 100 percent, a seek is refused with a toast, so the position
		// stays under one second.
		seek.onProgressChanged(seekbar, 50, true);
		assertEquals("다운 상태가 100% 일 때 이용할수 있습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(MusicService.mp.getCurrentPosition() < 1000);
		// Reporting full buffering unlocks seeking, and the same progress of 50 then moves
		// playback to 107700 ms.
		service.onBufferingUpdate(MusicService.mp, 100);
		seek.onProgressChanged(seekbar, 50, true);
		waitFor(() -> MusicService.mp.getCurrentPosition() == 107700);
	}

	@Test
	public void aCallPausesPlaybackUntilItEndsWhileThePlayerLives() throws Exception {
		KpopchartActivity chart = ChartTest.chart();
		row(list(chart), 0).findViewById(R.id.playBtn2).performClick();
		// The activity is built through an ActivityController instead of being followed, so the
		// test can destroy it later.
		ActivityController<kpopplayer> player = Robolectric.buildActivity(kpopplayer.class, shadowOf(chart).getNextStartedActivity()).setup();
		serve();
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) player.get().getSystemService(Context.TELEPHONY_SERVICE));
		// RINGING must pause playback and IDLE must resume it, while the player activity is alive.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(MusicService.mp.isPlaying());
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(MusicService.mp.isPlaying());
		// Once the player is destroyed, a new ringing call no longer pauses playback.
		player.destroy();
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertTrue(MusicService.mp.isPlaying());
	}
}
