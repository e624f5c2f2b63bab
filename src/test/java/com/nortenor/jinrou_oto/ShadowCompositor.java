/*
 * Gives SurfaceView a Holder whose lockCanvas draws into a bitmap the test sets, and whose
 * unlockCanvasAndPost only counts frames. Host reaches a view's Holder through Shadow.extract.
 */
package com.nortenor.jinrou_oto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the device's compositor: a SurfaceView's holder hands out a Canvas on a Bitmap once
 * the host has created the surface, and counts the frames posted to it.
 */
@Implements(SurfaceView.class)
public class ShadowCompositor extends ShadowSurfaceView
{
	public final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder()
	{
		return holder;
	}

	public static class Holder extends FakeSurfaceHolder
	{
		/**
		 * Volatile because the test thread sets and reads these while frames are posted from
		 * another thread.
		 */
		public volatile Bitmap surface;
		public volatile int frames;

		@Override
		public Canvas lockCanvas()
		{
			// Returns null before Host sets a bitmap; after that, each call wraps that same
			// bitmap.
			return surface == null ? null : new Canvas(surface);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas)
		{
			frames++;
		}
	}
}
