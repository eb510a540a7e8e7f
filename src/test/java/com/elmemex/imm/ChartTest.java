/*
 * Drives the chart, search and bottom menu screens and checks what they list, save, toast and
 * open. Each test starts its screen and waits for the background fetch to fill the list before
 * asserting.
 */
package com.elmemex.imm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ChartTest extends AppTest {

	/**
	 * Waits for all six chart rows, since the fetch finishes off the UI thread.
	 */
	static KpopchartActivity chart() throws InterruptedException {
		KpopchartActivity chart = start(KpopchartActivity.class, null);
		waitFor(() -> list(chart).getCount() == CHART.length);
		return chart;
	}

	@Test
	public void launcherShowsTheChartInRankOrderWithThumbnails() throws Exception {
		ListView list = list(chart());
		for (int i = 0; i < CHART.length; i++) {
			View row = row(list, i);
			// Rank goes in the order-number view, song in the screen-name view and artist in the
			// text view.
			assertEquals("" + (i + 1), text(row, R.id.ordernum));
			assertEquals(CHART[i][1], text(row, R.id.list_view_row_user_screen_name));
			assertEquals(CHART[i][2], text(row, R.id.list_view_row_text));
		}
		ImageView thumbnail = (ImageView) row(list, 0).findViewById(R.id.list_view_row_profile_thumbnail);
		// The thumbnail arrives after its own background load, so the check waits rather than
		// asserting at once.
		waitFor(() -> thumbnail.getDrawable() != null);
	}

	@Test
	public void pushAddsCheckedSongsToMyListOnceAndNoneCheckedToasts() throws Exception {
		KpopchartActivity chart = chart();
		ListView list = list(chart);
		View push = chart.findViewById(R.id.music_list_mylist_push_btn);
		push.performClick();
		assertEquals("노래를 1곡 이상 선택해주세요", ShadowToast.getTextOfLatestToast());

		// In the multiple-choice list each item click toggles a check; here ranks 1 and 3 are
		// checked.
		list.performItemClick(row(list, 0), 0, 0);
		list.performItemClick(row(list, 2), 2, 2);
		// Pushing twice must still leave two saved songs, one per checked row.
		push.performClick();
		push.performClick();
		List<listCont> saved = new dbConn(chart).getAllContacts("MyMusic");
		assertEquals(2, saved.size());
		assertEquals("Aur0raStar1", saved.get(0).getVideoId());
		assertEquals("Echo", saved.get(1).getMusic());
		assertEquals("Zenith", saved.get(1).getArtist());
		// The saved order id is the song's id_str, "3" for rank 3.
		assertEquals("3", saved.get(1).getOrderId());
	}

	@Test
	public void searchListsMatchingSongsOnlyAndToastsOnEmptyKeywordOrNoMatch() throws Exception {
		kpopsch search = start(kpopsch.class, null);
		View button = search.findViewById(R.id.searchBtn);
		button.performClick();
		assertEquals("검색어를 입력해주세요", ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.SearchKeyword)).setText("AUR");
		button.performClick();
		waitFor(() -> list(search).getCount() > 0);
		assertEquals(2, list(search).getCount());
		assertEquals("Starlight", text(row(list(search), 0), R.id.list_view_row_user_screen_name));
		assertEquals("First Snow", text(row(list(search), 1), R.id.list_view_row_user_screen_name));

		((EditText) search.findViewById(R.id.SearchKeyword)).setText("no such song");
		button.performClick();
		// The list empties on a search with no match, and the toast follows.
		waitFor(() -> list(search).getCount() == 0);
		assertEquals("검색 결과가 없습니다", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bottomMenuOpensEachTabAndBackAsksBeforeLeaving() throws Exception {
		KpopchartActivity chart = chart();
		int[] buttons = {R.id.Bottom_02, R.id.Bottom_03, R.id.Bottom_04, R.id.Bottom_05};
		// Listed in the same order as the buttons, matching the choice chain in KpopchartActivity.
		Class<?>[] tabs = {kpopbglist.class, kpopsns.class, kpopsch.class, kpopmylist.class};
		for (int i = 0; i < buttons.length; i++) {
			chart.findViewById(buttons[i]).performClick();
			assertEquals(tabs[i].getName(), shadowOf(chart).getNextStartedActivity().getComponent().getClassName());
		}
		assertFalse(chart.isFinishing());

		kpopmylist mylist = start(kpopmylist.class, null);
		mylist.findViewById(R.id.Bottom_01).performClick();
		assertEquals(KpopchartActivity.class.getName(), shadowOf(mylist).getNextStartedActivity().getComponent().getClassName());
		Activity player = openFromMyList(kpopplayer.class, 1);
		// Back on the player asks "Do you want to quit the program?" and leaves the player open
		// until answered.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("프로그램을 종료하시겠습니까?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(player.isFinishing());
	}
}
