/*
 * Runs the game for two seconds and reports what happened instead of asserting anything. Host
 * starts aman on a 480 by 800 bitmap, and framesIn counts the frames posted meanwhile. The bitmap
 * is then written as a PNG after pausing. NATIVE graphics mode makes Canvas draw real pixels into
 * the bitmap.
 */
package com.nortenor.jinrou_oto;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (mvn test -Dtest=Start): Robolectric, the host, starts aman on a 480 x 800
 * surface, lets the loop run for two seconds, writes the last frame to target/frame.png, prints
 * the frames and the loop's state, then ends aman.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCompositor.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Test
	public void start() throws Exception
	{
		Host host = new Host(480, 800);
		int frames = host.framesIn(2000);
		// Read before the pause, so the state is that of the running loop.
		String state = "state qa " + host.view.qa + ", fg 0x" + Integer.toHexString(host.view.cm.fg);
		host.controller.pause();
		// A relative path, so the PNG goes under the working directory the test runs in.
		File png = new File("target/frame.png");
		try (FileOutputStream out = new FileOutputStream(png))
		{
			host.holder.surface.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// "all" includes the frames posted during startup, so it is at least the two-second count.
		System.out.println("frames in 2 s: " + frames + ", all: " + host.holder.frames
				+ ", " + state
				+ ", last frame: " + png.getAbsolutePath());
		host.destroy();
	}
}
