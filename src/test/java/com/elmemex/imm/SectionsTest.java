/*
 * Tests of the wallpaper and social-feed screens. Each test starts a screen, waits for its list or
 * grid to fill from the server, and clicks through to the next screen. It then checks the extras
 * and URLs handed along. The shared helper assertVolumeKeysPass checks that a screen leaves the
 * volume keys to the system.
 */
package com.elmemex.imm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SectionsTest extends AppTest {

	/** Volume keys are left to the system. */
	static void assertVolumeKeysPass(Activity screen) {
		// onKeyDown returning false means the key was not consumed, so the system still handles
		// the volume change.
		assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void wallpaperListOpensTheArtistsGridWhosePictureOpensWhole() throws Exception {
		kpopbglist artists = start(kpopbglist.class, null);
		ListView list = list(artists);
		// The list fills asynchronously, so the test waits for all five artists before it reads or
		// clicks any row.
		waitFor(() -> list.getCount() == 5);
		assertEquals("Aurora", list.getItemAtPosition(0));
		list.performItemClick(row(list, 0), 0, 0);
		kpopbg grid = follow(artists, kpopbg.class);
		// The clicked artist's name reaches the grid screen as the mname extra.
		assertEquals("Aurora", grid.getIntent().getStringExtra("mname"));

		GridView pictures = (GridView) grid.findViewById(R.id.ImgGridView);
		waitFor(() -> pictures.getAdapter() != null);
		assertEquals(3, pictures.getCount());
		assertShown(grid, R.id.btn_back, R.id.ImgGridView);
		assertVolumeKeysPass(grid);
		// Grid position 1 opens the picture numbered 2, because the picture names count from 1.
		pictures.performItemClick(pictures.getAdapter().getView(1, null, pictures), 1, 1);
		ImagePopup popup = follow(grid, ImagePopup.class);
		assertEquals("http://music-app.example/bg/Aurora_2.png", popup.getIntent().getStringExtra("filename"));
		ImageView picture = (ImageView) popup.findViewById(R.id.imageView);
		waitFor(() -> picture.getDrawable() != null);

		// An artist name with a space and an ampersand must reach the server intact, and getting
		// its two pictures shows that it did.
		GridView named = (GridView) start(kpopbg.class, new Intent().putExtra("mname", "Sun & Moon")).findViewById(R.id.ImgGridView);
		waitFor(() -> named.getAdapter() != null);
		assertEquals(2, named.getCount());
	}

	@Test
	public void snsListsPostsWithTheirLinksAndARowOpensItsPage() throws Exception {
		kpopsns sns = start(kpopsns.class, null);
		ListView list = list(sns);
		waitFor(() -> list.getCount() == 3);
		View first = row(list, 0);
		// In each row, the view with the screen-name ID shows the post text, and the text view
		// shows the user name.
		assertEquals("Aurora's comeback stage tonight!", text(first, R.id.list_view_row_user_screen_name));
		assertEquals("kpopnews", text(first, R.id.list_view_row_text));
		int[] links = {R.id.snsBtn1, R.id.snsBtn2, R.id.snsBtn3};
		// Expected visibility of the three link buttons in each row: row 0 shows the first two,
		// row 1 shows none, and row 2 shows the first and third.
		int[][] shown = {{View.VISIBLE, View.VISIBLE, View.GONE}, {View.GONE, View.GONE, View.GONE}, {View.VISIBLE, View.GONE, View.VISIBLE}};
		for (int i = 0; i < shown.length; i++) {
			for (int b = 0; b < links.length; b++) {
				assertEquals(shown[i][b], row(list, i).findViewById(links[b]).getVisibility());
			}
		}
		// A link button opens its URL through an ACTION_VIEW intent, and the second button carries
		// the photos link.
		first.findViewById(R.id.snsBtn2).performClick();
		Intent link = shadowOf(sns).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://kpop.example/sns/photos", link.getDataString());

		// Clicking row 2 opens the web view on the third post's page, since the post pages are
		// numbered from 1.
		list.performItemClick(row(list, 2), 2, 2);
		snswebview page = follow(sns, snswebview.class);
		assertShown(page, R.id.webview);
		WebView web = (WebView) page.findViewById(R.id.webview);
		assertEquals("http://kpop.example/sns/3", shadowOf(web).getLastLoadedUrl());
		assertVolumeKeysPass(page);

		// A script's alert or confirm dismissed with back still answers the page.
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		// A one-element array lets the result lambda set a flag that the test reads afterwards.
		boolean[] alertAnswered = {false};
		chrome.onJsAlert(web, "", "Saved", new JsResult(result -> alertAnswered[0] = result.getResult()));
		ShadowDialog.getLatestDialog().onBackPressed();
		JsResult leave = new JsResult(result -> {});
		chrome.onJsConfirm(web, "", "Leave?", leave);
		ShadowDialog.getLatestDialog().onBackPressed();
		// An alert dismissed with back must still report a confirmed result, while a confirm
		// dismissed with back must be cancelled.
		waitFor(() -> alertAnswered[0] && shadowOf(leave).wasCancelled());
	}
}
