/*
 * Drives aman through a Robolectric ActivityController and plays the surface lifecycle around its
 * first child view. The constructor sets up the activity and gives the holder a w by h ARGB
 * bitmap. It then fires surfaceCreated and surfaceChanged, and pumps the main looper until view.gm
 * is set and a frame has been posted. Tests then sample frames with framesIn and end with destroy.
 */
package com.nortenor.jinrou_oto;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import java.util.function.BooleanSupplier;

/**
 * The host's part around aman: Robolectric starts and ends the Activity, and this creates and
 * destroys the game surface as a device would.
 */
final class Host
{
	final ActivityController<aman> controller;
	final aman am;
	final acan view;
	final ShadowCompositor.Holder holder;

	Host(int w, int h)
	{
		controller = Robolectric.buildActivity(aman.class).setup();
		am = controller.get();
		// Relies on the game view being the layout's first child; any other child here fails this
		// cast.
		view = (acan) am.layout.getChildAt(0);
		holder = ((ShadowCompositor) Shadow.extract(view)).holder;
		// The bitmap must be set before surfaceCreated, because lockCanvas returns null while
		// surface is null.
		holder.surface = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		surface(true);
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, w, h);
		// Waiting for the first posted frame means every test starts with the loop already
		// drawing.
		waitFor(() -> view.gm != null && holder.frames > 0);
	}

	/** Tells the game view that its surface is created, or destroyed. */
	void surface(boolean created)
	{
		for (SurfaceHolder.Callback cb : holder.getCallbacks())
		{
			if (created) cb.surfaceCreated(holder); else cb.surfaceDestroyed(holder);
		}
	}

	/** Runs the UI thread's queue until cond holds; fails after 10 s. */
	static void waitFor(BooleanSupplier cond)
	{
		// The deadline is wall-clock time. Each turn drains the main looper's queue, then sleeps
		// 10 ms so another thread can post frames.
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		}
	}

	static void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		} catch (InterruptedException e)
		{
			// Rethrown unchecked so that callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	/** Frames posted during ms milliseconds. */
	int framesIn(long ms)
	{
		// Counts by difference: if frames is 40 before a 2000 ms sleep and 100 after, the result
		// is 60.
		int n = holder.frames;
		sleep(ms);
		return holder.frames - n;
	}

	/** Pauses and stops aman, destroys the surface, then destroys aman. */
	void destroy()
	{
		// The activity is paused and stopped before its surface goes away, and destroyed only
		// after that.
		controller.pause().stop();
		surface(false);
		controller.destroy();
	}
}
