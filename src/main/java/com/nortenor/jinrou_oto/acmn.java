/*
 * Shares state between the game's loop thread and the UI thread. The touch handlers turn screen
 * points into game points using the smod, dx and dy left by the last dl_exec, and touch_chk
 * latches them into kt once per frame. Each frame the game rebuilds the draw list with clr and
 * dl_set, and dl_exec then draws it fitted, centred and zoomed. Each show*dialog method resets its
 * result field before posting a dialog owner to the UI thread, so the game's thread waits for that
 * field to change.
 */
package com.nortenor.jinrou_oto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;

/**
 * Engine core shared by the loop and the game: flags, input, the draw list, sound, the string
 * table and the dialogs, which it posts to the UI thread.
 */
public class acmn
{ // 共通処理
	// ゲーム画面の大きさ。描画はこれを画面に合わせて拡大し、中央に置く
	public static final int GW = 640;
	public static final int GH = 960;

	/**
	 * The view this engine draws on; it supplies the context, the surface holder and am, whose
	 * runOnUiThread carries every dialog.
	 */
	public acan ca;
	/**
	 * Flag bits; agam.main sets 0x400 when Back is pressed.
	 */
	public int fg;
	/**
	 * Rebuilt by touch_chk each frame: bit 0 while a finger is down, bit 1 for the one frame after
	 * a release.
	 */
	public int kt;
	/**
	 * Last touch position in game coordinates.
	 */
	public int tx, ty;
	/**
	 * 0 while a dialog is open. DialogTest and GameTest expect 1 for OK or a close, 2 for Cancel,
	 * -1 for a followed link and 3 for a page error or timeout.
	 */
	public int dialogok;
	public int selradiodialogok;
	public int selradiono;
	/**
	 * -1 until a list row is tapped, then the row's index.
	 */
	public int sellistno;
	public int backkey, backkeydi, backkeyon;
	/**
	 * String table from R.array.st, loaded once in the constructor.
	 */
	public String[] st;
	/**
	 * Output of java_intarray2str.
	 */
	public String io_str;
	/**
	 * Link a shown page asked to open; DialogTest expects it together with dialogok -1.
	 */
	public String WebLinkUrl;

	// ピンチズーム
	public int PTouchMode;
	public float OfsScale = 1.0f;
	/**
	 * Zoom kept once a pinch ends; it applies in every frame.
	 */
	public float StkScale = 1.0f;
	/**
	 * Zoom pivot in game coordinates, not screen pixels.
	 */
	public PointF ptPinchStart = new PointF();
	// 画面への合わせ込み: 画面座標 = ゲーム座標 * smod + dx, dy
	public float smod = 1.0f;
	/**
	 * Letterbox offsets in screen pixels, recomputed by every dl_exec.
	 */
	public float dx, dy;

	/**
	 * The only BGM player; null after ClrSound(null, ...).
	 */
	public MediaPlayer mplayer;
	public int bgmno;
	// The game's images, filled by the game and freed by clr_imgbitmap.
	public Bitmap[] imgbitmap = new Bitmap[100];

	/**
	 * ton is 1 while a finger is down; toff collects releases until the next touch_chk.
	 */
	private int ton, toff;
	private final ArrayList<adrw> dl = new ArrayList<adrw>();
	/**
	 * Reused for every item and frame, so drawing allocates no objects.
	 */
	private final Paint paint = new Paint();
	private final Rect src = new Rect();
	private final Rect dst = new Rect();

	public acmn(acan ca)
	{
		this.ca = ca;
		// Requires ca.context to be set already.
		st = ca.context.getResources().getStringArray(R.array.st);
	}

	// ---------------------------------------------------------------
	// タッチ: 離した時に kt の bit 2 が1フレームだけ立つ
	// ---------------------------------------------------------------
	private void touch_pos(MotionEvent e)
	{
		// Reverses the fit from dl_exec. On a 320 x 720 surface smod is 0.5, dx is 0 and dy is
		// 120, so screen (100, 420) becomes game (200, 600). Before the first frame these are 1, 0
		// and 0. Pinch zoom is not removed here.
		tx = (int) ((e.getX() - dx) / smod);
		ty = (int) ((e.getY() - dy) / smod);
	}
	public void touch_start(MotionEvent e)
	{
		touch_pos(e);
		ton = 1;
	}
	public void touch_move(MotionEvent e)
	{
		touch_pos(e);
	}
	public void touch_end(MotionEvent e)
	{
		touch_pos(e);
		// A release counts only if a press was active, so after touch_cancel has cleared ton no
		// release bit appears.
		toff |= ton;
		ton = 0;
	}
	public void touch_cancel(MotionEvent e)
	{
		// Drops the press and records no release.
		ton = 0;
	}
	public void touch_chk()
	{
		// Clearing toff shows a release in exactly one frame. For example, a press and release
		// between two frames gives kt 2, and the next frame gives 0.
		kt = ton | (toff << 1);
		toff = 0;
	}

	// ---------------------------------------------------------------
	// 描画リスト
	// ---------------------------------------------------------------
	public void clr()
	{
		dl.clear();
	}
	public void dl_set(adrw d)
	{
		dl.add(d);
	}
	public void dl_exec()
	{
		SurfaceHolder holder = ca.getHolder();
		// Null when no canvas can be had; the frame is skipped without unlocking.
		Canvas c = holder.lockCanvas();
		if (c == null)
		{
			return;
		}
		// Uses the smaller ratio so the whole game fits. For 480 x 800, min(0.75, 0.833) is 0.75,
		// so the game is 480 x 720 and dy is (800 - 720) / 2 = 40.
		smod = Math.min((float) c.getWidth() / GW, (float) c.getHeight() / GH);
		dx = (c.getWidth() - GW * smod) / 2;
		dy = (c.getHeight() - GH * smod) / 2;
		// Clearing to black also paints the letterbox bars.
		c.drawColor(Color.BLACK);
		c.save();
		c.translate(dx, dy);
		c.scale(smod, smod);
		// 拡大率はピンチ中だけ OfsScale を掛ける
		float z = StkScale * (PTouchMode == 2 ? OfsScale : 1.0f);
		// Scales about the pivot, so the game point at ptPinchStart stays where it is on screen.
		c.scale(z, z, ptPinchStart.x, ptPinchStart.y);
		for (adrw d : dl)
		{
			// Reset so alpha, filter and style from the previous item do not carry over.
			paint.reset();
			if (d.s != null)
			{ // 文字: t2 が文字の大きさ、f 9 は c2 の縁取り付き
				paint.setTextSize(d.t2);
				if (d.f == 9)
				{
					paint.setStyle(Paint.Style.STROKE);
					// The outline width grows with the text size; size 64 gives 64 / 8 + 2 = 10.
					paint.setStrokeWidth(d.t2 / 8 + 2);
					paint.setColor(d.c2);
					c.drawText(d.s, d.x, d.y, paint);
					// The outline is drawn first, so the fill covers its inner half.
					paint.setStyle(Paint.Style.FILL);
				}
				paint.setColor(d.c);
				c.drawText(d.s, d.x, d.y, paint);
			}
			else if (d.m == null)
			{ // 矩形塗りつぶし
				paint.setColor(d.c);
				c.drawRect(d.x, d.y, d.x + d.w, d.y + d.h, paint);
			}
			else
			{ // 画像の一部 u,v,w,h を x,y に。w2,h2 があればその大きさで
				paint.setAlpha(d.alpha);
				paint.setColorFilter(d.filter);
				paint.setFilterBitmap(true);
				src.set(d.u, d.v, d.u + d.w, d.v + d.h);
				// Starts at 0, 0 because the canvas is translated to x, y next. A w2 or h2 of 0
				// keeps the source size, so a 32 x 32 source with w2 and h2 of 64 draws 64 x 64.
				dst.set(0, 0, d.w2 != 0 ? d.w2 : d.w, d.h2 != 0 ? d.h2 : d.h);
				c.save();
				c.translate(d.x, d.y);
				if (d.t == 6)
				{ // 拡大縮小と回転
					// The pivot is the centre of the scaled image. For example, 64 x 32 at scale 1
					// rotated 180 turns about (32, 16) and swaps its halves.
					c.rotate(d.rotation, dst.right * d.scalex / 2, dst.bottom * d.scaley / 2);
					c.scale(d.scalex, d.scaley);
				}
				c.drawBitmap(d.m, src, dst, paint);
				// Undoes only this item's translate, rotate and scale.
				c.restore();
			}
		}
		// Drops the fit and zoom, so the next frame starts from an identity canvas.
		c.restore();
		holder.unlockCanvasAndPost(c);
	}

	public void clr_imgbitmap()
	{
		for (int i = 0; i != imgbitmap.length; i++)
		{
			if (imgbitmap[i] != null)
			{
				// Recycling frees the pixels at once; setting null stops a second call from
				// recycling again.
				imgbitmap[i].recycle();
				imgbitmap[i] = null;
			}
		}
	}

	// ---------------------------------------------------------------
	// サウンド: BGM は mplayer 一つ
	// ---------------------------------------------------------------
	/**
	 * Stops the BGM player (-1), keeping it so that a restart can play bgmno again.
	 */
	public void StopPlayer(int no)
	{
		// The player and bgmno are kept, which lets a resume start the same BGM.
		if (mplayer != null && mplayer.isPlaying())
		{
			mplayer.stop();
		}
	}
	/**
	 * Releases mp, or the BGM player when mp is null.
	 */
	public void ClrSound(MediaPlayer mp, int no)
	{
		// With no player given, takes the BGM player and clears the field first, so nothing keeps
		// using a released player.
		if (mp == null)
		{
			mp = mplayer;
			mplayer = null;
		}
		if (mp != null)
		{
			mp.release();
		}
	}

	// ---------------------------------------------------------------
	// ダイアログ: UI スレッドで表示し、結果は各フィールドに入る
	// ---------------------------------------------------------------
	public void showseldialog(String title, String msg)
	{
		// Reset before posting, so the poll sees 0 until the dialog writes its result.
		dialogok = 0;
		ca.am.runOnUiThread(new DialogOwner(this, title, msg));
	}
	public void showselradiodialog(String title, String[] items, int sel)
	{
		selradiodialogok = 0;
		// Must be set before posting because RadioDialogOwner reads it as the initial check.
		selradiono = sel;
		ca.am.runOnUiThread(new RadioDialogOwner(this, title, items));
	}
	public void showsavelistdialog(String title, String[] rows)
	{
		sellistno = -1;
		ca.am.runOnUiThread(new KeyDialogOwner(this, title, rows));
	}
	public void showendlistdialog(String title, String[] rows)
	{
		sellistno = -1;
		ca.am.runOnUiThread(new KeyDialogOwner2(this, title, rows));
	}
	public void showwebviewdialog(final String title, final String url)
	{
		dialogok = 0;
		ca.am.runOnUiThread(new Runnable() {
			public void run() {
				// Created on the UI thread, as Android views must be.
				new webviewdialog(acmn.this, title, url);
			}
		});
	}

	// ---------------------------------------------------------------
	// 文字列 <-> int 配列 (1文字1要素、0 で終わる)
	// ---------------------------------------------------------------
	public void java_str2intarray(String s, int[] ar, int ofs)
	{
		int i;
		for (i = 0; i != s.length(); i++)
		{
			// Stores one char per element from ofs and then a 0, so ar needs s.length() + 1 slots
			// from ofs. A 0 char inside s would end the text early when it is read back.
			ar[ofs + i] = s.charAt(i);
		}
		ar[ofs + i] = 0;
	}
	public void java_intarray2str(int[] ar, int ofs)
	{
		StringBuilder sb = new StringBuilder();
		// Stops at the first 0 or at the end of the array. The result goes to io_str, not a return
		// value.
		for (int i = ofs; i != ar.length && ar[i] != 0; i++)
		{
			sb.append((char) ar[i]);
		}
		io_str = sb.toString();
	}
}
