/*
 * Checks my list's two tabs, backed by the dbConn store MyMusic and the dbConn2 store MyMusic2. It
 * also covers the check, play, video and delete buttons, the download dialog and the video screen.
 * Songs go straight into the stores first, and each screen is waited on until its list shows the
 * expected count.
 */
package com.elmemex.imm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyListTest extends AppTest {

	static kpopmylist open(int rows) throws InterruptedException {
		kpopmylist mylist = start(kpopmylist.class, null);
		waitFor(() -> list(mylist).getCount() == rows);
		return mylist;
	}

	@Test
	public void tabsListTheirStoresAndPlayVideoAndDeleteTakeExactlyTheCheckedSongs() throws Exception {
		saveToMyList(1, 2, 3);
		String[] downloaded = CHART[4];
		// Rank 5 goes only into the download store, with no thumbnail, so the second tab has
		// exactly one song.
		new dbConn2(RuntimeEnvironment.getApplication()).addContact(new listCont("5", downloaded[0], downloaded[1], downloaded[2], "03:47", ""));
		kpopmylist mylist = open(3);
		assertShown(mylist, R.id.mtop_01, R.id.custom_list_view_list);
		ListView list = list(mylist);
		// mtop_02 switches to the download store and mtop_01 switches back; each switch reloads
		// the list.
		mylist.findViewById(R.id.mtop_02).performClick();
		waitFor(() -> list.getCount() == 1);
		assertEquals("Neon Rain", text(row(list, 0), R.id.list_view_row_user_screen_name));
		mylist.findViewById(R.id.mtop_01).performClick();
		waitFor(() -> list.getCount() == 3);

		mylist.findViewById(R.id.music_list_sequence_audio_btn).performClick();
		// With nothing checked, the audio button toasts "Please select at least one song" and
		// starts nothing.
		assertEquals("노래를 1곡 이상 선택해주세요", ShadowToast.getTextOfLatestToast());
		mylist.findViewById(R.id.music_list_all_select_btn).performClick();
		assertEquals(3, list.getCheckedItemCount());
		// The select-all button toggles: the first tap checks all three rows and the second clears
		// them.
		mylist.findViewById(R.id.music_list_all_select_btn).performClick();
		assertEquals(0, list.getCheckedItemCount());

		list.performItemClick(row(list, 0), 0, 0);
		list.performItemClick(row(list, 2), 2, 2);
		mylist.findViewById(R.id.music_list_sequence_audio_btn).performClick();
		Intent play = shadowOf(mylist).getNextStartedActivity();
		assertEquals(kpopplayer.class.getName(), play.getComponent().getClassName());
		// The arrays have one slot per row. The checked songs, ranks 1 and 3, fill the front and
		// the rest stays null.
		assertArrayEquals(new String[] {"Aur0raStar1", "Z3nithEcho1", null}, play.getStringArrayExtra("source"));
		assertArrayEquals(new String[] {"Aurora", "Zenith", null}, play.getStringArrayExtra("from_user"));
		mylist.findViewById(R.id.music_list_sequence_play_btn).performClick();
		Intent video = shadowOf(mylist).getNextStartedActivity();
		assertEquals(VideoSample.class.getName(), video.getComponent().getClassName());
		assertArrayEquals(new String[] {"Starlight", "Echo", null}, video.getStringArrayExtra("text"));

		// On my list the push button deletes the checked rows, so only rank 2 remains and "Deleted
		// from my list." is toasted.
		mylist.findViewById(R.id.music_list_mylist_push_btn).performClick();
		waitFor(() -> "마이 리스트에서 삭제하였습니다.".equals(ShadowToast.getTextOfLatestToast()));
		List<listCont> left = new dbConn(mylist).getAllContacts("MyMusic");
		assertEquals(1, left.size());
		assertEquals("N0vaBlueN1t", left.get(0).getVideoId());

		kpopmylist again = open(1);
		again.findViewById(R.id.mtop_02).performClick();
		waitFor(() -> list(again).getCount() == 1);
		list(again).performItemClick(row(list(again), 0), 0, 0);
		again.findViewById(R.id.music_list_mylist_push_btn).performClick();
		// Deleting on the download tab removes the checked song from MyMusic2 as well.
		waitFor(() -> new dbConn2(again).getAllContacts("MyMusic2").isEmpty());
	}

	@Test
	public void downloadDialogSavesTheSongAndOnASavedSongDeletesIt() throws Exception {
		saveToMyList(1);
		kpopmylist mylist = open(1);
		// On a row not yet downloaded, the download button asks "[Starlight] Do you want to
		// download the song?", and the negative button just closes the dialog.
		row(list(mylist), 0).findViewById(R.id.playBtn1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.PopupMessage)).getText().toString().startsWith("[Starlight] 노래를 다운받으시겠습니까?"));
		dialog.findViewById(R.id.PopupNegButton).performClick();
		assertFalse(dialog.isShowing());

		row(list(mylist), 0).findViewById(R.id.playBtn1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.PopupPosButton).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The toast reads "Download complete.", then gives the save path /sdcard/kpop_movie/.
		assertEquals("다운로드가 완료되었습니다.\n\n저장경로 : /sdcard/kpop_movie/", ShadowToast.getTextOfLatestToast());
		// mProgress is private, so reflection reads the download progress dialog, which must have
		// reached 100.
		Field progress = kpopmylist.class.getDeclaredField("mProgress");
		progress.setAccessible(true);
		assertTrue(((ProgressDialog) progress.get(mylist)).getProgress() >= 100);
		// The file is named artist_song.flv and must hold the served bytes, which begin with the
		// video id twice.
		File saved = new File("/sdcard/kpop_movie/Aurora_Starlight.flv");
		byte[] bytes = Files.readAllBytes(saved.toPath());
		assertTrue(bytes.length > 20000);
		assertEquals("Aur0raStar1Aur0raStar1", new String(bytes, 0, 22));
		assertEquals(1, new dbConn2(mylist).getAllContacts("MyMusic2").size());
		assertFalse(new File("/sdcard/kpop_down_1.dat").exists());

		mylist = open(1);
		row(list(mylist), 0).findViewById(R.id.playBtn1).performClick();
		dialog = ShadowDialog.getLatestDialog();
		// On a song already downloaded, the dialog says it already exists, and confirming deletes
		// both the file and its MyMusic2 record.
		assertTrue(((TextView) dialog.findViewById(R.id.PopupMessage)).getText().toString().contains("이미 존재합니다"));
		dialog.findViewById(R.id.PopupPosButton).performClick();
		assertFalse(saved.exists());
		assertEquals(0, new dbConn2(mylist).getAllContacts("MyMusic2").size());
	}

	@Test
	public void videoPlaysTheResolvedStreamOrTheSavedFileAndWithNoneToastsAndCloses() throws Exception {
		VideoSample video = openFromMyList(VideoSample.class, 2);
		VideoView view = (VideoView) video.findViewById(R.id.video);
		waitFor(() -> shadowOf(view).getVideoPath() != null);
		// With no local file, the screen gets the video id's resolved stream address.
		assertEquals("http://www.youtube.com/videoplayback?id=N0vaBlueN1t", shadowOf(view).getVideoPath());

		MOVIES.mkdirs();
		// An empty file named artist_song.flv in the movie folder is enough to make the screen
		// play it instead; AppTest's cleanup removes it.
		new FileOutputStream(new File(MOVIES, "Nova_Blue Night.flv")).close();
		VideoSample saved = start(VideoSample.class, video.getIntent());
		waitFor(() -> shadowOf((VideoView) saved.findViewById(R.id.video)).getVideoPath() != null);
		assertEquals("/sdcard/kpop_movie/Nova_Blue Night.flv", shadowOf((VideoView) saved.findViewById(R.id.video)).getVideoPath());

		Intent locked = new Intent(video.getIntent()).putExtra("source", new String[] {CHART[5][0]})
				.putExtra("text", new String[] {CHART[5][1]}).putExtra("from_user", new String[] {CHART[5][2]});
		VideoSample none = start(VideoSample.class, locked);
		waitFor(none::isFinishing);
		assertEquals("저작권 문제로 더 이상 지원하지 않습니다.", ShadowToast.getTextOfLatestToast());
	}
}
