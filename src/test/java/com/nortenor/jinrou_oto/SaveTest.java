/*
 * Checks that cworkdata survives a full stop and restart. Each Host builds a fresh aman, so values
 * can only come back through the save file in the app's files directory. The first test covers a
 * clean start. The second writes fields, flag bits, names and the far corners of the save arrays,
 * saves through gm, ends the host and reads them all back. The third checks the flag bit layout on
 * a bare cworkdata with no activity.
 */
package com.nortenor.jinrou_oto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** Job 9: settings and progress saved to the app's storage come back on the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCompositor.class)
public class SaveTest
{
	@Test
	public void firstStartHasTheDefaultsSavedOnce()
	{
		Host host = new Host(480, 800);
		cworkdata w = host.view.gm.workdata;
		assertEquals(2, w.MsgSpd);
		assertEquals(128, w.MsgWindAlpha);
		assertEquals("", w.PcFName);
		// The file exists after a start alone, so the first start writes the defaults itself.
		assertTrue(new File(host.am.getFilesDir(), agam.SAVE_FILE).exists());
		host.destroy();
	}

	@Test
	public void savedValuesComeBackOnTheNextStart()
	{
		Host host = new Host(480, 800);
		cworkdata w = host.view.gm.workdata;
		w.BgmOff = 1; w.SeOff = 1; w.VoiceOff = 1; w.DataVer = 3; w.MsgSpd = 4; w.Lang = 1;
		w.MsgWindAlpha = 200; w.ProFlg = 5;
		w.PcFName = "太郎";
		w.PcLName = "山田";
		w.OnGallFlg(3);
		w.OnEndFlg(37);
		w.OnBuyFlg(0);
		w.OnReadFlg(31);
		w.ChrABL[9] = 9;
		w.ChrABL[10] = 10;
		// The first and last cells, one of them negative, are checked to show the whole array
		// round-trips.
		w.SaveGameWork[0][0] = -5;
		w.SaveGameWork[11][511] = 77;
		w.SaveFileName[1][2] = "セーブ1";
		// A null name comes back as "", the same as never-set names such as [0][0].
		w.SaveFileName[11][7] = null;
		w.save(host.view.gm);
		host.destroy();

		host = new Host(480, 800);
		w = host.view.gm.workdata;
		assertEquals(1234, w.isSave);
		// Joined into one string so that a mismatch shows all eight values at once.
		assertEquals("1 1 1 3 4 1 200 5", w.BgmOff + " " + w.SeOff + " " + w.VoiceOff + " "
				+ w.DataVer + " " + w.MsgSpd + " " + w.Lang + " " + w.MsgWindAlpha + " " + w.ProFlg);
		assertEquals("太郎", w.PcFName);
		assertEquals("山田", w.PcLName);
		assertTrue(w.ChkGallFlg(3) != 0);
		assertTrue(w.ChkEndFlg(37) != 0);
		assertTrue(w.ChkBuyFlg(0) != 0);
		assertTrue(w.ChkReadFlg(31) != 0);
		assertEquals(9, w.ChrABL[9]);
		assertEquals(10, w.ChrABL[10]);
		assertEquals(-5, w.SaveGameWork[0][0]);
		assertEquals(77, w.SaveGameWork[11][511]);
		assertEquals("セーブ1", w.SaveFileName[1][2]);
		assertEquals("", w.SaveFileName[11][7]);
		assertEquals("", w.SaveFileName[0][0]);
		host.destroy();
	}

	@Test
	public void flagsAreBitsOfWords()
	{
		cworkdata w = new cworkdata();
		w.OnEndFlg(37);
		// Flag 37 lies in word 37 / 32 = 1 at bit 37 % 32 = 5, so EndFlg[1] is 1 << 5 and word 0
		// stays 0.
		assertEquals(1 << 5, w.EndFlg[1]);
		assertEquals(0, w.EndFlg[0]);
		w.OnReadFlg(31);
		// Flag 31 is bit 31, the int sign bit, so the check returns a negative number; tests must
		// use != 0, not > 0.
		assertTrue(w.ChkReadFlg(31) < 0);
		assertEquals(0, w.ChkReadFlg(30));
		w.OffEndFlg(37);
		assertEquals(0, w.ChkEndFlg(37));
	}
}
