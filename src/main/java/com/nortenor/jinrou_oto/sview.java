/*
 * SurfaceView with a translucent pixel format, placed above its window's other content.
 */
package com.nortenor.jinrou_oto;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceView;

public class sview extends SurfaceView {
	public Context context;
	public sview(Context c) {
		super(c);

		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setZOrderOnTop(true);
		context = c;
	}

}
