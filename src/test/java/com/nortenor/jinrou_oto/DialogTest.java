/*
 * Runs the engine under Robolectric through Host and checks the radio, save list, ending list and
 * web dialogs, which the game asks for from its own thread. onGameThread adds a one-shot sprite to
 * gm.job, so the request runs inside a real frame, then waits until a new dialog is showing. idle
 * drains the main looper, so posted UI work and listener effects finish before the assertions.
 * LastWebView keeps the WebView that loaded a page, so the test can drive its WebViewClient
 * directly.
 */
package com.nortenor.jinrou_oto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** Jobs 11-14: radio choice, save list, ending list and web page, asked for by the game's thread. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCompositor.class, DialogTest.LastWebView.class})
public class DialogTest
{
	/** Robolectric's WebView, remembering the last one that loaded a page. */
	@Implements(WebView.class)
	public static class LastWebView extends ShadowWebView
	{
		/**
		 * Static so the test can reach it; web clears it before each request.
		 */
		static volatile WebView last;
		@RealObject WebView real;

		@Implementation
		protected void loadUrl(String url)
		{
			super.loadUrl(url);
			// Recorded after the real load, so getLastLoadedUrl already returns the url.
			last = real;
		}
	}

	Host host;
	acmn cm;

	@Before
	public void start()
	{
		host = new Host(480, 800);
		cm = host.view.cm;
	}

	@After
	public void end()
	{
		host.destroy();
	}

	/** Runs r once in a frame of the game's thread, then waits for the dialog it shows. */
	Dialog onGameThread(Runnable r)
	{
		// Taken first so the wait can tell a new dialog from an older one that is still the
		// latest.
		Dialog before = ShadowDialog.getLatestDialog();
		// The view's lock is held because the loop reads job every frame.
		synchronized (host.view)
		{
			host.view.gm.job.add(new aspr((adrw) null) {
				// Makes r run once, although anim is called every frame.
				boolean done;
				@Override
				public void anim(acmn cm)
				{
					if (!done)
					{
						done = true;
						r.run();
					}
				}
			});
		}
		// Waits for both a new dialog and its showing, because the request runs on another thread.
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	static void idle()
	{
		// Runs queued main-looper work, such as dismiss callbacks, so their results are visible.
		shadowOf(Looper.getMainLooper()).idle();
	}

	AlertDialog radio()
	{
		AlertDialog d = (AlertDialog) onGameThread(
				() -> cm.showselradiodialog("色", new String[] {"赤", "青", "緑"}, 1));
		assertEquals("色", shadowOf(d).getTitle().toString());
		assertEquals(1, d.getListView().getCheckedItemPosition());
		return d;
	}

	@Test
	public void radioChoiceOkKeepsThePickCancelAndCloseGive2()
	{
		AlertDialog d = radio();
		assertArrayEquals(new CharSequence[] {"赤", "青", "緑"}, shadowOf(d).getItems());
		// The tap sets selradiono to 2 at once; OK must then keep it.
		shadowOf(d).clickOnItem(2);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, cm.selradiodialogok);
		assertEquals(2, cm.selradiono);
		assertFalse(d.isShowing());

		// Each radio() call shows a new dialog and resets selradiodialogok to 0, so this 2 comes
		// from Cancel.
		radio().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(2, cm.selradiodialogok);

		// Closing without a button must also give 2.
		radio().cancel();
		idle();
		assertEquals(2, cm.selradiodialogok);
	}

	void list(boolean save, int textId, Class<?> adapter)
	{
		String[] rows = {"一", "二", "三"};
		AlertDialog d = (AlertDialog) onGameThread(() -> {
			if (save) cm.showsavelistdialog("セーブ", rows);
			else cm.showendlistdialog("エンディング", rows);
		});
		assertTrue(adapter.isInstance(shadowOf(d).getAdapter()));
		assertEquals(3, shadowOf(d).getAdapter().getCount());
		// Builds row 1's view to check that the adapter puts that row's text into textId.
		TextView row = shadowOf(d).getAdapter().getView(1, null, d.getListView())
				.findViewById(textId);
		assertEquals("二", row.getText().toString());
		// Sends a full down and up for each key; afterwards the list must still show and sellistno
		// stay -1.
		for (int key : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_SEARCH})
		{
			d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		idle();
		assertTrue(d.isShowing());
		assertEquals(-1, cm.sellistno);
		// Tapping row 2 stores 2 and closes the list.
		shadowOf(d).clickOnItem(2);
		idle();
		assertEquals(2, cm.sellistno);
		assertFalse(d.isShowing());
	}

	@Test
	public void saveListReportsTheTappedRowAndIgnoresBackAndSearch()
	{
		list(true, R.id.savelist_text, savelistview.class);
	}

	@Test
	public void endingListReportsTheTappedRowAndIgnoresBackAndSearch()
	{
		list(false, R.id.endlist_text, endlistview.class);
	}

	@Test
	public void onlySearchAndBackAreKeptFromTheLists()
	{
		KeyEvent a = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
		// Other keys are not consumed, so onKey returns false for them.
		assertFalse(new SearchOrBackKeyListener(null).onKey(null, KeyEvent.KEYCODE_A, a));
		assertFalse(new SearchOrBackKeyListener2(null).onKey(null, KeyEvent.KEYCODE_A, a));
		assertTrue(new SearchOrBackKeyListener2(null).onKey(null, KeyEvent.KEYCODE_SEARCH, a));
	}

	/** Asks for the page; returns its WebView once the spinner shows. */
	WebView web()
	{
		LastWebView.last = null;
		ProgressDialog p = (ProgressDialog) onGameThread(
				() -> cm.showwebviewdialog("お知らせ", "http://localhost/info"));
		// The spinner's message is entry 49 of the string table.
		assertEquals(cm.st[49], shadowOf(p).getMessage().toString());
		assertEquals("読み込み中です…", cm.st[49]);
		return LastWebView.last;
	}

	@Test
	public void webPageShowsWhenLoadedAndCloseEndsIt()
	{
		WebView w = web();
		ProgressDialog p = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("http://localhost/info", shadowOf(w).getLastLoadedUrl());
		WebViewClient c = shadowOf(w).getWebViewClient();
		// Finishing the first page must swap the spinner for the webviewdialog.
		c.onPageStarted(w, "http://localhost/info", null);
		c.onPageFinished(w, "http://localhost/info");
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof webviewdialog && d.isShowing());
		assertFalse(p.isShowing());
		c.onPageStarted(w, "close://", null);
		idle();
		assertEquals(1, cm.dialogok);
		assertFalse(d.isShowing());
	}

	@Test
	public void webLinkErrorAndTimeout()
	{
		WebView w = web();
		WebViewClient c = shadowOf(w).getWebViewClient();
		// Another http page is not opened in place: returning true stops it, and the URL goes to
		// the game with dialogok -1.
		assertTrue(c.shouldOverrideUrlLoading(w, "https://localhost/other"));
		assertEquals(-1, cm.dialogok);
		assertEquals("https://localhost/other", cm.WebLinkUrl);

		w = web();
		c = shadowOf(w).getWebViewClient();
		// A file URL loads in place.
		assertFalse(c.shouldOverrideUrlLoading(w, "file:///page"));
		// An error followed by the page finishing ends with dialogok 3 and nothing showing.
		c.onReceivedError(w, -2, "no host", "http://localhost/info");
		c.onPageFinished(w, "http://localhost/info");
		idle();
		assertEquals(3, cm.dialogok);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		web();
		// Still 0 after 19 seconds, then 3 by the 20th second: the timeout falls between them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
		assertEquals(0, cm.dialogok);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(3, cm.dialogok);
	}
}
