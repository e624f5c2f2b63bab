/*
 * Draws through the real loop with native graphics on a 320 x 720 surface and reads pixels back
 * from Host's surface. show adds one static sprite per draw item under the view's lock. frame lets
 * the loop draw, pauses it so the surface holds still, copies the surface and resumes. Every
 * expected pixel comes from the half-size mapping. Touch and pinch go through dispatchTouchEvent,
 * while the animation tests step sprites by hand without a loop.
 */
package com.nortenor.jinrou_oto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Jobs 5-8: drawing, touch, pinch zoom and sprites. The 320 x 720 surface fits the 640 x 960 game
 * at half size, 120 pixels down: game (x, y) shows at (x / 2, y / 2 + 120).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCompositor.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawTest
{
	Host host;
	Bitmap img; // left half green, right half blue

	@Before
	public void start()
	{
		host = new Host(320, 720);
		// Two flat halves give exact colours, which show which part of the source was drawn.
		img = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
		Paint p = new Paint();
		p.setColor(Color.GREEN);
		new Canvas(img).drawRect(0, 0, 32, 32, p);
		p.setColor(Color.BLUE);
		new Canvas(img).drawRect(32, 0, 64, 32, p);
	}

	@After
	public void end()
	{
		if (!host.am.isDestroyed())
		{
			host.destroy();
		}
	}

	void show(adrw... items)
	{
		synchronized (host.view)
		{
			for (adrw d : items)
			{
				host.view.gm.job.add(new aspr(d));
			}
		}
	}

	/** The frame on the surface once the loop has drawn it and paused. */
	Bitmap frame()
	{
		// Lets frames run for 150 ms; after the pause, the 100 ms sleep lets any frame in progress
		// end before the copy.
		host.framesIn(150);
		host.controller.pause();
		Host.sleep(100);
		Bitmap b = host.holder.surface.copy(Bitmap.Config.ARGB_8888, false);
		host.controller.resume();
		return b;
	}

	/**
	 * Checks a half-open box, x0 to x1 and y0 to y1; used for text, whose antialiased edges rule
	 * out one exact pixel.
	 */
	static boolean has(Bitmap b, int color, int x0, int y0, int x1, int y1)
	{
		for (int y = y0; y < y1; y++)
			for (int x = x0; x < x1; x++)
				if (b.getPixel(x, y) == color)
					return true;
		return false;
	}

	/**
	 * Builds one pointer per (x, y) pair, with ids from 0, in screen pixels.
	 */
	static MotionEvent ev(int action, float... xy)
	{
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i != n; i++)
		{
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[i * 2];
			pc[i].y = xy[i * 2 + 1];
		}
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void everyKindOfItemShowsFittedAndCentred()
	{
		adrw rect = new adrw(0, 0, 0, 0, 100, 100, 0, 0, Color.RED);
		adrw part = new adrw(img, 200, 0, 32, 0, 32, 32, 0, 0);
		adrw sized = new adrw(img, 300, 0, 0, 0, 32, 32, 64, 64, 0, 0);
		adrw white = new adrw(0, 200, 0, 0, 32, 32, 0, 0, Color.WHITE);
		adrw half = new adrw(img, 0, 200, 32, 0, 32, 32, 0, 0);
		half.setalpha(50);
		adrw scaled = new adrw(img, 100, 200, 0, 0, 32, 32, 0, 6);
		scaled.setscale(2.0f, 2.0f);
		adrw turned = new adrw(img, 200, 200, 0, 0, 64, 32, 0, 6);
		turned.setrotation(180);
		adrw red = new adrw(img, 300, 200, 0, 0, 32, 32, 0, 0);
		red.setcolorfill(new LightingColorFilter(0, 0xff0000));
		show(rect, part, sized, white, half, scaled, turned, red,
				new adrw("H", 0, 400, Color.WHITE, 64),
				new adrw("H", 200, 400, Color.YELLOW, Color.RED, 64));
		Bitmap b = frame();
		// Screen y 100 lies above dy = 120, in the letterbox.
		assertEquals(Color.BLACK, b.getPixel(25, 100)); // above the game: letterbox
		// The 100 x 100 rectangle at game (0, 0) covers screen (0, 120) to (50, 170).
		assertEquals(Color.RED, b.getPixel(25, 145));
		// Source u 32 is the blue half; at game (200, 0) it covers screen (100, 120) to (116,
		// 136).
		assertEquals(Color.BLUE, b.getPixel(108, 128));
		// Drawn at 64 x 64 from game (300, 0), it reaches screen (182, 152), so (178, 148) is
		// inside it only because of w2 and h2.
		assertEquals(Color.GREEN, b.getPixel(178, 148)); // w2, h2: 64 x 64
		// The white square at game (0, 200) is screen (0, 220) to (16, 236), and the blue is drawn
		// over it. A red channel near half of 255 shows partial alpha.
		int c = b.getPixel(8, 228); // blue at alpha 50 over white
		assertEquals(255, Color.blue(c));
		assertTrue(Color.red(c) > 100 && Color.red(c) < 160);
		// Doubled to 64 x 64 at game (100, 200), it covers screen (50, 220) to (82, 252); (78,
		// 248) lies outside the unscaled size.
		assertEquals(Color.GREEN, b.getPixel(78, 248)); // scaled by 2
		// After a 180 turn about (32, 16), the blue half lies at screen x 100 to 116 and the green
		// half at 116 to 132.
		assertEquals(Color.BLUE, b.getPixel(104, 228)); // turned: blue on the left
		assertEquals(Color.GREEN, b.getPixel(128, 228));
		// A LightingColorFilter with multiply 0 and add 0xff0000 makes every drawn pixel pure red.
		assertEquals(Color.RED, b.getPixel(158, 228)); // filter
		// The baseline at game y 400 is screen y 320, so the glyphs lie just above it.
		assertTrue(has(b, Color.WHITE, 0, 285, 40, 321));
		assertTrue(has(b, Color.YELLOW, 100, 285, 140, 321));
		// Red appears only as the outline around the yellow fill.
		assertTrue(has(b, Color.RED, 100, 285, 140, 321)); // outline
	}

	@Test
	public void tapSetsKtForOneFrameAndEndsState7()
	{
		acmn cm = host.view.cm;
		host.view.sqa = 2;
		host.view.qa = 7;
		host.view.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 100, 420));
		// Cancel clears the press without a release bit, so qa must stay 7.
		host.view.dispatchTouchEvent(ev(MotionEvent.ACTION_CANCEL, 100, 420));
		host.framesIn(200);
		assertEquals(7, host.view.qa);
		host.view.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 100, 420));
		// Screen (100, 420) becomes ((100 - 0) / 0.5, (420 - 120) / 0.5) = (200, 600).
		assertEquals(200, cm.tx);
		assertEquals(600, cm.ty);
		host.framesIn(200);
		// Bit 0 only: held, not yet released.
		assertEquals(1, cm.kt); // held
		host.view.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 100, 420));
		Host.waitFor(() -> host.view.qa == 2);
		host.framesIn(200);
		// The release bit lasts one frame, so after more frames kt is 0 again.
		assertEquals(0, cm.kt);
	}

	@Test
	public void pinchZoomsAboutItsStartAndStays()
	{
		acmn cm = host.view.cm;
		show(new adrw(0, 0, 0, 0, 640, 960, 0, 0, Color.BLUE),
				new adrw(320, 660, 0, 0, 20, 20, 0, 0, Color.RED));
		// Screen (175, 455) is game (350, 670), which is blue before the zoom because the red
		// square ends at x 340.
		assertEquals(Color.BLUE, frame().getPixel(175, 455));
		host.view.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 110, 400));
		// The pointer index in bits 8 and up marks the second finger.
		host.view.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 110, 400, 210, 500));
		host.view.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 10, 300, 310, 600));
		host.view.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, -140, 150, 460, 750));
		assertEquals(2, cm.PTouchMode);
		// The fingers' midpoint, screen (160, 450), maps to game (320, 660).
		assertEquals(320, cm.ptPinchStart.x, 0.01);
		assertEquals(660, cm.ptPinchStart.y, 0.01);
		// The finger spread doubles between the two moves, from about 424 to 848 pixels.
		assertEquals(2.0f, cm.OfsScale, 0.01);
		// The 20 x 20 square at the pinch's start shows 40 x 40: to (180, 460).
		assertEquals(Color.RED, frame().getPixel(175, 455));
		// Lifting the second finger ends the pinch, and its zoom moves into StkScale.
		host.view.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_UP | (1 << 8), -140, 150, 460, 750));
		assertEquals(0, cm.PTouchMode);
		assertEquals(2.0f, cm.StkScale, 0.01);
		// The zoom stays after the pinch: the red square still covers the same pixel.
		assertEquals(Color.RED, frame().getPixel(175, 455));
	}

	// A byte animation: one part (at 10, 20, source 0, 0, 32 x 32, alpha 100, angle 0, scale
	// 100 x 50), group 0 of that part, animation 1 of one frame (group 0 for 2 frames at 5, 7),
	// ending at its end (and deleted there when del is 1).
	static byte[] eanimres(int del)
	{
		return new byte[] {24, 0, 26, 0,
				10, 0, 20, 0, 0, 0, 0, 0, 32, 0, 32, 0, 100, 0, 0, 0, 100, 0, 50, 0,
				1, 0, 28, 0,
				1, 0, (byte) del, 0, 2, 5, 0, 7, 0};
	}

	@Test
	public void spritesAnimateInTheLoopAndDestroyFreesThem()
	{
		// The two u values show green and then blue, so either colour at screen (208, 128), game
		// (416, 16), shows that the sprite drew.
		aspr table = new aspr(new adrw(img, 400, 0, 0, 0, 32, 32, 0, 0),
				new int[] {0, 32}, new int[] {0, 0}, new int[] {1, 0, 1, 1, -8});
		aspr anim = new aspr(img, 0, eanimres(0));
		anim.achg(1);
		anim.x = 400;
		anim.y = 400;
		// Stored in imgbitmap so that destroy recycles it through clr_imgbitmap, as checked at the
		// end.
		host.view.cm.imgbitmap[0] = img;
		synchronized (host.view)
		{
			host.view.gm.job.add(table);
			host.view.gm.job.add(anim);
		}
		Bitmap b = frame();
		assertTrue(table.ac > 2);
		assertTrue((table.fg & 8) != 0);
		int c = b.getPixel(208, 128);
		assertTrue(c == Color.GREEN || c == Color.BLUE);
		// The part, scaled to half height, centred: (415, 435) to (447, 451).
		assertEquals(Color.GREEN, b.getPixel(215, 339));
		// Screen y 336 is game y 432, just above the part's top at 435.
		assertEquals(Color.BLACK, b.getPixel(215, 336));
		host.destroy();
		// Destroy empties job, drops each sprite's draw items and recycles the images.
		assertEquals(0, host.view.gm.job.size());
		assertNull(anim.dpp);
		assertNull(host.view.cm.imgbitmap[0]);
		assertTrue(img.isRecycled());
	}

	@Test
	public void tableAnimationStepsStopsAtMinusOneAndLoopsAtMinusEight()
	{
		// Built with a null second argument and never started; anim and eanim are called by hand.
		acmn cm = new acmn(new acan(RuntimeEnvironment.getApplication(), null));
		adrw dp = new adrw(img, 0, 0, 32, 32, 0, 0);
		int[] u = {0, 10, 20};
		aspr sp = new aspr(dp, u, u, new int[] {2, 1, 1, 2, -1});
		int[] seen = new int[5];
		for (int i = 0; i != 5; i++)
		{
			sp.anim(cm);
			seen[i] = dp.u;
		}
		// Each u is held for two calls; after -1 it stays at 20, and fg bit 2 is set.
		org.junit.Assert.assertArrayEquals(new int[] {10, 10, 20, 20, 20}, seen);
		assertEquals(2, sp.fg & 2);
		sp.achg(new int[] {1, 1, -8});
		sp.anim(cm);
		sp.anim(cm);
		assertEquals(8, sp.fg & 8);
		// The -8 entry makes the table restart, so after two calls u is back at 10 and fg bit 8 is
		// set.
		assertEquals(10, dp.u);
		assertEquals(2, sp.ac);
		sp.fg |= 1; // hidden: still steps, not drawn
		sp.anim(cm);
		assertEquals(3, sp.ac);
	}

	@Test
	public void byteAnimationCentresAScaledPartAndEnds()
	{
		acmn cm = new acmn(new acan(RuntimeEnvironment.getApplication(), null));
		aspr sp = new aspr(img, 3, eanimres(1));
		sp.achg(1);
		sp.x = 100;
		sp.y = 200;
		sp.eanim(cm);
		adrw d = sp.dpp[0];
		// 115 is the sprite's x of 100 plus the group's 5 and the part's 10.
		assertEquals(115, d.x);
		assertEquals(200 + 7 + 20 + 8, d.y); // y alone scaled by 50: centred by 16 - 8
		assertEquals(6, d.t);
		assertEquals(0.5f, d.scaley, 0.001);
		assertEquals(255, d.alpha);
		assertEquals(3, d.g);
		sp.eanim(cm);
		sp.eanim(cm); // its end, with the delete bit: freed
		assertEquals(2, sp.fg & 2);
		assertNull(sp.dpp);
		assertEquals(-1, sp.anmno);
	}
}
