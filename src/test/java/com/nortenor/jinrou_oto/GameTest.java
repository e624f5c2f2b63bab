/*
 * Starts the whole activity through Host at 480 x 800 and checks lifecycle behaviour against the
 * running loop thread: frame rate, the Back quit dialog, pause and resume with BGM, surface loss,
 * the lock screen, destroy and version info. Each test builds and destroys its own Host, so no
 * loop carries over between tests. Results that depend on the loop are waited for with
 * Host.waitFor or counted with framesIn, because the loop runs on its own thread.
 */
package com.nortenor.jinrou_oto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Jobs 1-4, 10 and 15: start, quit, pause/resume/destroy, BGM and version. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCompositor.class)
public class GameTest
{
	@Before
	public void decoder()
	{
		// Stand-in for the device's decoder: every sound lasts a second.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	static void frameRate(Host host)
	{
		int n = host.framesIn(1000);
		// Twenty frames a second is the aim; 5 to 22 gives room for a slow test machine.
		assertTrue("frames a second: " + n, n >= 5 && n <= 22);
	}

	static AlertDialog back(Host host, AlertDialog before)
	{
		// A full down and up makes one Back press, which agam.main turns into the quit request.
		host.am.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.am.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Passing the previous dialog lets a second Back wait for a new one.
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(6, host.view.qa);
		assertEquals(host.view.cm.st[59], shadowOf(d).getTitle().toString());
		// The message is the only child of the dialog's ScrollView, as DialogOwner builds it.
		TextView msg = (TextView) ((ScrollView) shadowOf(d).getView()).getChildAt(0);
		assertEquals("ゲームを終了しますか？", msg.getText().toString());
		return d;
	}

	@Test
	public void startRunsTheLoopAtTwentyFramesASecond()
	{
		Host host = new Host(480, 800);
		assertEquals(2, host.view.qa);
		frameRate(host);
		host.destroy();
	}

	@Test
	public void backThenOkFinishes()
	{
		Host host = new Host(480, 800);
		AlertDialog d = back(host, null);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> host.am.isFinishing());
		// OK sets dialogok to 1 and ends the activity.
		assertEquals(1, host.view.cm.dialogok);
		assertFalse(d.isShowing());
		host.destroy();
	}

	@Test
	public void backThenCancelGoesOnAndBackAsksAgain()
	{
		Host host = new Host(480, 800);
		AlertDialog d = back(host, null);
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// After Cancel the loop carries on, and a later Back must ask again.
		Host.waitFor(() -> host.view.qa == 2);
		frameRate(host);
		assertFalse(host.am.isFinishing());
		back(host, d).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.waitFor(() -> host.view.qa == 2);
		host.destroy();
	}

	@Test
	public void pauseStopsTheLoopAndBgmResumePlaysItAgain()
	{
		Host host = new Host(480, 800);
		acmn cm = host.view.cm;
		host.view.gm.playbgm(1);
		assertTrue(cm.mplayer.isPlaying());
		assertTrue(cm.mplayer.isLooping());
		host.controller.pause();
		assertFalse(cm.mplayer.isPlaying());
		// Pausing sets the stop flag as well as stopping the music.
		assertEquals(1, Http.stopflg);
		Host.sleep(100);
		// After the 100 ms settle, no frame is drawn for 300 ms, so the loop is really waiting.
		assertEquals(0, host.framesIn(300));
		host.controller.resume();
		Host.waitFor(() -> {
			MediaPlayer mp = cm.mplayer; // playbgm on the game's thread makes a new one
			return mp != null && mp.isPlaying();
		});
		assertEquals(1, cm.bgmno);
		frameRate(host);
		// BGM off: the loop comes back, the music does not.
		host.view.gm.workdata.BgmOff = 1;
		host.controller.pause().resume();
		frameRate(host);
		assertFalse(cm.mplayer.isPlaying());
		host.destroy();
	}

	static Thread loop(Host host) throws Exception
	{
		// Reads the view's private thread field so the test can join that loop thread.
		java.lang.reflect.Field f = acan.class.getDeclaredField("thread");
		f.setAccessible(true);
		return (Thread) f.get(host.view);
	}

	@Test
	public void surfaceLossEndsTheLoopAndANewSurfaceRunsOne() throws Exception
	{
		Host host = new Host(480, 800);
		// Re-created at once: the old loop ends beside the new one.
		Thread old = loop(host);
		// The surface is lost and re-created at once; the old loop must still end.
		host.surface(false);
		host.surface(true);
		// Joining with a time limit makes a hung loop fail the test instead of blocking it.
		old.join(1000);
		assertFalse(old.isAlive());
		frameRate(host);
		// Lost while paused: the waiting loop ends, and a new surface and resume run one again.
		host.controller.pause();
		old = loop(host);
		Host.sleep(100);
		host.surface(false);
		old.join(1000);
		assertFalse(old.isAlive());
		host.surface(true);
		host.controller.resume();
		frameRate(host);
		host.destroy();
	}

	@Test
	public void lockedScreenWaitsForTheUnlock()
	{
		Host host = new Host(480, 800);
		KeyguardManager km = (KeyguardManager) host.am.getSystemService(Context.KEYGUARD_SERVICE);
		host.controller.pause();
		// Restricted input mode stands for a locked screen; resume then sets rflg to 1 and no
		// frames run.
		shadowOf(km).setinRestrictedInputMode(true);
		host.controller.resume();
		assertEquals(1, host.am.rflg);
		Host.sleep(100);
		assertEquals(0, host.framesIn(500));
		shadowOf(km).setinRestrictedInputMode(false);
		// ACTION_USER_PRESENT is the broadcast sent on unlock; after it rflg returns to 0 and
		// frames run again.
		host.am.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		Host.waitFor(() -> host.am.rflg == 0);
		frameRate(host);
		host.destroy();
	}

	@Test
	public void destroyReleasesTheSoundAndFreesTheGame()
	{
		Host host = new Host(480, 800);
		host.view.gm.playbgm(1);
		MediaPlayer player = host.view.cm.mplayer;
		host.destroy();
		assertNull(host.view.cm.mplayer);
		// END is the state a MediaPlayer enters after release().
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertNull(host.view.gm.workdata);
	}

	@Test
	public void versionIsTheManifests()
	{
		Host host = new Host(480, 800);
		// Version code and name are read from the package's manifest.
		assertEquals(1, host.am.getVersionCode(host.am));
		assertEquals("1.0", host.am.getVersionName(host.am));
		host.destroy();
	}
}
