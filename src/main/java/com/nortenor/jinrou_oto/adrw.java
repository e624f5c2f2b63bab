/*
 * Describes one item to draw, held in public fields: a bitmap region with source u, v and size w,
 * h placed at x, y, a form without a bitmap that takes c, or a string with one or two colors. The
 * setters change alpha, scale, rotation, translation and a color filter on the same object.
 * Constructors that take a bitmap start alpha at 255 and both scales at 1.0; the others leave them
 * 0.
 */
package com.nortenor.jinrou_oto;

import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;

public final class adrw
{
	public Bitmap m;
	public int x;
	public int y;
	public int u;
	public int v;
	public int w;
	public int h;
	public int g;
	public int t;

	public int w2;
	public int h2;

	public int alpha; // ０～２５５ 255：不透明、０：透明
	public int alphaadd;
	public int c;
	public int c2;
	//リサイズ
	public float scalex;
	public float scaley;
	//回転
	public float rotation;
	//移動
	public int cx;
	public int cy;

    public String s;
	public int f;
	public int t2;
	public int[] wrk;

	public LightingColorFilter filter;

	public adrw(Bitmap m, int x, int y, int u, int v,
			int w, int h, int g, int t)
	{
		this.m = m;
		this.x = x;
		this.y = y;
		this.u = u;
		this.v = v;
		this.w = w;
		this.h = h;
		this.g = g;
		this.t = t;
		this.alpha = 255;
		scaley = 1.0f;
		scalex = 1.0f;
	}

	void labclr()
	{
	}
	public adrw(Bitmap m, int u, int v, int w,
			int h, int g, int t)
	{
		this.m = m;
		this.x = 0;
		this.y = 0;
		this.u = u;
		this.v = v;
		this.w = w;
		this.h = h;
		this.g = g;
		this.t = t;
		this.alpha = 255;
		scaley = 1.0f;
		scalex = 1.0f;

	}

	public adrw(Bitmap m, int w, int h, int g, int t)
	{
		this.m = m;
		this.x = 0;
		this.y = 0;
		this.u = 0;
		this.v = 0;
		this.w = w;
		this.h = h;
		this.g = g;
		this.t = t;
		this.alpha = 255;
		scaley = 1.0f;
		scalex = 1.0f;
	}
	public adrw(Bitmap m, int x, int y, int u, int v,
			int w, int h, int w2, int h2, int g, int t)
	{
		this.m = m;
		this.x = x;
		this.y = y;
		this.u = u;
		this.v = v;
		this.w = w;
		this.h = h;
		this.w2 = w2;
		this.h2 = h2;
		this.g = g;
		this.t = t;
		this.alpha = 255;
		scaley = 1.0f;
		scalex = 1.0f;
	}

	/**
	 * No bitmap is held, and alpha and both scales stay 0, as in the string forms.
	 */
	public adrw(int x, int y, int u,int v, int w, int h, int g, int t, int c)
	{
		this.x = x;
		this.y = y;
		this.u = u;
		this.v = v;
		this.w = w;
		this.h = h;
		this.g = g;
		this.t = t;
		this.c = c;
	}


	/**
	 * f is 1 for this single-color string and 9 for the two-color form below.
	 */
	public adrw(String s, int x, int y, int c, int t2)
	{
		this.s = s;
		this.x = x;
		this.y = y;
		this.c = c;
		this.t2 = t2;
		this.f = 1;
	}

	public adrw(String s, int x, int y, int c, int c2, int t2)
	{
		this.s = s;
		this.x = x;
		this.y = y;
		this.c = c;
		this.c2 = c2;
		this.t2 = t2;
		this.f = 9;
	}

	void setalpha(int par){
		// par is a percent capped at 100; 50 gives 127, since 50*255/100 is 127 in integer
		// division.
		if(par > 100){par = 100;}
		alpha = (par*255)/100;
	}

	void setscale(int ww,int hh)
	{
		// Scales the w by h source to ww by hh, so w 64 with ww 128 gives scalex 2.0; a w or h of
		// 0 gives an infinite or NaN scale.
		this.scalex = (float)ww / this.w;
		this.scaley = (float)hh / this.h;
	}
	void setscale(float x,float y)
	{
		this.scalex = x;
		this.scaley = y;
	}
	void setrotation(float rot)
	{
		this.rotation = rot;
	}
	void settranslate(int dx,int dy)
	{
		this.cx = dx;
		this.cy = dy;
	}

	void setcolorfill(LightingColorFilter lc)
	{
		this.filter = lc;
	}

}
