/*
 * Renders and runs the game on a SurfaceView: surfaceCreated starts a thread whose run loop builds
 * acmn and agam on its first pass (qa 5), then paces frames 50 ms apart and, under this view's
 * monitor, performs one step for the current qa state before calling cm.dl_exec. Touches go to
 * cm's touch handlers, and two-finger events also drive a pinch listener that updates cm's scale
 * fields. Pause and Restart, called by the activity, set and clear bit 0x200 of cm.fg; while it is
 * set the loop waits on this view's monitor until notifyAll wakes it. After each frame, flags in
 * cm.fg can request garbage collection and the select dialog.
 */
package com.nortenor.jinrou_oto;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

final class acan extends SurfaceView implements Runnable, SurfaceHolder.Callback ,GestureDetector.OnGestureListener,GestureDetector.OnDoubleTapListener
{ // ゲーム画面管理

	public Context context;
	/**
	 * State code read by run: 5 builds cm and gm, 2 runs the game step, 3 only checks touches, 4
	 * finishes the activity, 6 waits on cm.dialogok, 7 waits for bit 2 of cm.kt, 9 does nothing
	 * and 10 resets back-key state and returns to 2.
	 */
	public int qa;
	public int menuinflg;

	public acmn cm;
	public agam gm;
	public aman am;

	private Thread thread;

	// フレーム調整
	private long lastFrameTime;
	/**
	 * The loop keeps these times in milliseconds shifted left 16 bits; lastFpsTime starts each
	 * one-second fps window and lastFrameTime marks the last frame.
	 */
	private long lastFpsTime;
	private long frameCount;
	private long fps;
	private long currentTime;

	public int actreq,actcode;
	public Intent actdata;
	public int MenuOkFlg;
	public int rebgmflg;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector gesDetect;

	/**
	 * Holds the qa in effect before state 6 is entered, so states 6 and 7 can return to it when
	 * they end.
	 */
	public int sqa;

	// ---------------------------------------------------------------
	// 初期化
	// ---------------------------------------------------------------
	public acan(Context context, Activity mainActivity)
	{
		super(context);
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		holder.setFixedSize(getWidth(), getHeight());
		// ジェスチャ検出クラス生成
		gestureDetector = new GestureDetector(context, this);
		// ピンチズーム
		gesDetect = new ScaleGestureDetector(context, onScaleGestureListener);

		setFocusable(true);
		this.context = context;
		menuinflg = 0;
		// With 5, the first pass of run creates cm and gm on the loop thread; until then cm is
		// null, which the touch, pause and restart handlers check.
		qa = 5;
	}

	// ---------------------------------------------------------------
	// サーフェスの生成
	// ---------------------------------------------------------------
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		thread = new Thread(this);
		thread.start();
	}

	// ---------------------------------------------------------------
	// サーフェスの変更
	// ---------------------------------------------------------------
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{
	}

	// ---------------------------------------------------------------
	// サーフェスの破棄
	// ---------------------------------------------------------------
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// run() checks this field, so clearing it ends the loop at its next check, and notifyAll
		// wakes a paused loop to see it. The thread is not joined or interrupted here.
		thread = null;
		synchronized (this) {notifyAll();}
	}

	// ---------------------------------------------------------------
	// ボタンDOWN
	// ---------------------------------------------------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (cm != null)
		{
		}
		return super.onKeyDown(keyCode, event);
	}

	// ---------------------------------------------------------------
	// ボタンUP
	// ---------------------------------------------------------------
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (cm != null)
		{
		}
		return super.onKeyUp(keyCode, event);
	}

	// ---------------------------------------------------------------
	// タッチダウン
	// ---------------------------------------------------------------
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(cm != null)
		{

			// getAction is compared unmasked, so secondary-pointer down and up events match no
			// case here and reach only the scale detector below.
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				if (event.getPointerCount() == 1)
				{
						cm.touch_start(event);
				}
				break;
			case MotionEvent.ACTION_UP:
				cm.touch_end(event);
				break;
			case MotionEvent.ACTION_MOVE:
				cm.touch_move(event);
				break;
			case MotionEvent.ACTION_CANCEL:
				cm.touch_cancel(event);
				break;

			}

			// With two or more pointers the scale detector also gets the event, and its listener
			// writes the pinch fields of cm.
			if (event.getPointerCount() >= 2 && cm != null)
			{
				gesDetect.onTouchEvent(event);
			}

		}
		// ジェスチャ検出クラス追加用
		gestureDetector.onTouchEvent(event);
		// Returning true keeps the later events of the gesture coming to this view.
		return true;
	}

	// ---------------------------------------------------------------
	// ピンチイン・ピンチアウト
	// ---------------------------------------------------------------

	// 2点間の距離を測定

	private float GetDistance(MotionEvent event)
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt((x * x) + (y * y));
	}

	// 2点間の中点を取得
	private void GetCenterPoint(MotionEvent event, PointF pt)
	{
		pt.x = (event.getX(0) + event.getX(1)) * 0.5f;
		pt.y = (event.getY(0) + event.getY(1)) * 0.5f;
	}

	private final ScaleGestureDetector.SimpleOnScaleGestureListener onScaleGestureListener =
	new ScaleGestureDetector.SimpleOnScaleGestureListener()
	{
		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{
			// ピンチ中(2)ならば倍率更新
			if (cm.PTouchMode == 2)
			{
				cm.OfsScale = detector.getScaleFactor();
			}
			// The superclass returns false here, so the detector keeps its starting span and
			// getScaleFactor above gives the total change since the pinch began.
			return super.onScale(detector);
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector)
		{
			// Stores the pinch focus in content coordinates by removing the offset dx, dy and
			// dividing by smod; a focus x of 300 with dx 100 and smod 2 gives 100.
			cm.ptPinchStart.x =(detector.getFocusX() - cm.dx) / cm.smod;
			cm.ptPinchStart.y = (detector.getFocusY() - cm.dy) / cm.smod;
			cm.PTouchMode = 2;
			return super.onScaleBegin(detector);
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector)
		{
			if (cm.PTouchMode == 2)
			{
				// Folds the finished pinch into the stored scale: StkScale 1.5 with a pinch to
				// twice the span (OfsScale 2.0) becomes 3.0.
				cm.StkScale = cm.StkScale * cm.OfsScale;
				cm.PTouchMode = 0;
			}
			super.onScaleEnd(detector);
		}
	};

	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{

	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	public void Destroy()
	{
		// Frees images, then the game's jobs and data, then sound; nothing is done if the loop
		// never built cm.
		if (cm != null)
		{
			cm.clr_imgbitmap();
			 if (gm != null)
			 {
			 gm.freejob();
			 gm.Game_Free();
			 }
			if (cm.mplayer != null)
			{
				cm.ClrSound(null, 0);
			}
		}

	}

	// ---------------------------------------------------------------
	// 一時停止
	// ---------------------------------------------------------------
	public void Pause()
	{
		if(cm != null)
		{
			// Bit 0x200 marks the pause; testing it first means repeated calls, as from both
			// onPause and onStop, stop the player and set Http.stopflg only once.
			if((cm.fg & 0x200) == 0)
			{
				cm.fg |= 0x200;
				if (cm.mplayer !=null) {cm.StopPlayer(-1);	}

				Http.stopflg = 1;
			}
		}
	}

	// ---------------------------------------------------------------
	// 再開
	// ---------------------------------------------------------------
	public void Restart()
	{
		if(cm != null)
		{
			if((cm.fg & 0x200) != 0)
			{
				// Only a paused game is resumed, so repeated callers cause one resume per pause;
				// rebgmflg 0 and bit 2 make the loop wait for the keyguard to unlock and then
				// restart the music on the next frame.
				rebgmflg = 0;
				cm.fg |= 2; // 再開

				currentTime = System.currentTimeMillis();
				lastFpsTime = lastFrameTime = currentTime;
				cm.fg &= ~0x200;
				// Wakes the loop thread blocked in wait on this monitor while bit 0x200 was set.
				try {synchronized (this)                	{notifyAll();                	}}
				catch (Exception e){}
			}
		}
	}

    // ---------------------------------------------------------------
	// スレッド処理
	// ---------------------------------------------------------------
	@Override
	public void run()
	{
		// Runs while this thread is the current value of thread; surfaceDestroyed clears it and a
		// new surface starts another thread.
		while (thread == Thread.currentThread())
		{
			// メインループから繰り返されます
			switch (qa)
			{
			case 5: // 初期化
				cm = new acmn(this);
				gm = new agam(cm);
				qa = 2; // ゲーム実行中

				break;
			}

			// 指定されたフレームレートに達するまで一時停止
			while (thread == Thread.currentThread())
			{
				// Below 5 ms since the last frame the thread sleeps that many whole milliseconds
				// (3.5 ms elapsed sleeps 3 ms); at 5 ms or more it only yields.
				if (currentTime - lastFrameTime >= 5 << 16)
				{
					Thread.yield();
				}
				else
				{
					try
					{
						Thread.sleep((currentTime - lastFrameTime) >> 16);
					} catch (Exception e)
					{
					}
				}
				// While paused, the loop blocks here until Restart's or surfaceDestroyed's
				// notifyAll, then checks again. Both flags are read again under the monitor.
				if((cm.fg & 0x200) != 0){
		           synchronized (this)                	{
		                try                    {if((cm.fg & 0x200) != 0 && thread == Thread.currentThread()) wait();}
		                catch (InterruptedException e) {e.printStackTrace();                }
		            }
		            continue;
				}
				// Bit 2 polls the keyguard once a second until it is unlocked. It then sets
				// rebgmflg to 1, clears bit 2 and leaves the wait so a frame runs at once. This
				// needs am to be set already.
				if((cm.fg & 2) != 0){
		           for(;;){
			           KeyguardManager mKeyguardManager = (KeyguardManager) am.getSystemService(Context.KEYGUARD_SERVICE);
			           boolean isScreenLock = mKeyguardManager.inKeyguardRestrictedInputMode();
			           if(isScreenLock){
			        	   try {Thread.sleep(1000);}catch (Exception e){}
			           }
			           else{
			        	    if(rebgmflg == 0)
			        	    {
			        	    	rebgmflg = 1;
			        	    }
			        	    cm.fg &= ~2;
			        	    break;
			           }
		           }
			           break;
				}

		            // The 16-bit shift puts the clock in the same units as the 1000 ms and 50 ms
		            // thresholds below, which are shifted the same way.
		            currentTime = System.currentTimeMillis() << 16;
		            // fps receives the count of frames in the last full second; with frames at
		            // least 50 ms apart it is at most 20.
		            if(currentTime - lastFpsTime >= 1000 << 16){
		                lastFpsTime = currentTime;
		                fps = frameCount;
		                frameCount = 0;
		            }
		            // A frame runs at most once every 50 ms, and not at all while bit 8 of cm.fg
		            // is set.
		            if(currentTime - lastFrameTime >= 50 << 16 && (cm.fg & 8) == 0){
		                lastFrameTime = currentTime;
		                frameCount++;
		                break;
		            }
		        }

		        // Returns without a frame when the surface was destroyed during the wait.
		        if(thread != Thread.currentThread())
		            return;

		// The frame runs under this view's monitor, so Restart's and surfaceDestroyed's notifyAll
		// wait until the frame ends.
		synchronized (this)
		{
			// 画面の更新 再開時に最初に来る場所
			if(rebgmflg == 1){
				// Moving rebgmflg from 1 to 2 restarts the music on only the first frame after an
				// unlock, and only when a player exists, no menu is shown, work data exists and
				// BgmOff is 0.
				rebgmflg = 2;
				if(cm.mplayer != null && this.menuinflg == 0 && this.gm != null && this.gm.workdata !=null&& this.gm.workdata.BgmOff == 0)
				{
					// bgm再開
					gm.playbgm(cm.bgmno);
				}
			}
			cm.clr();
			if (qa == 2) // メイン処理(2)
			{
				cm.touch_chk();

				gm.main();
			}
			else
				if (qa == 3)
				{
					cm.touch_chk();
				}
				else if (qa == 4) // 終了中---------------------------------
				{
					// State 4 calls finish on every frame until the activity goes away.
					am.finish();
				}
				else
					if (qa == 6)
					{ // ダイアログ表示中
						// A dialogok of 1 ends the game through state 4; 2 clears the dialog-shown
						// bit 0x800 and returns to the saved state; any other value keeps waiting.
						if(cm.dialogok == 1){
							qa = 4;
						}
						else if(cm.dialogok == 2){
							cm.fg &= ~0x800;
							qa = sqa;
						}
					}
					else
						if (qa == 7)
						{
							cm.touch_chk();
							// Bit 2 of cm.kt ends state 7 the same way, clearing 0x800 and
							// restoring sqa.
							if((cm.kt & 2) != 0)
							{
								cm.fg &= ~0x800;
								qa = sqa;
							}
						}
						else
							if (qa == 9)
							{
							}
							else
								if (qa == 10)
								{
									cm.fg &= ~0x800;
									// backkeydi is cleared only when a back press was pending;
									// backkey itself is always reset before returning to state 2.
									if(cm.backkey != 0)
									{
										cm.backkeydi = 0;
									}
									cm.backkey = 0;
									qa = 2;
								}

			// dl_exec runs on every frame whatever the state.
			cm.dl_exec();

		}
		 // These requests are handled after the monitor is released; bit 0x80 asks for one garbage
		 // collection and is cleared at once.
		 if((cm.fg & 0x80) != 0)
		 {
			 cm.fg &= ~0x80;
			 System.gc();
		 }
		 // A request is dropped while 0x800 is set; otherwise 0x800 is set and, unless 0x1000 is
		 // set, qa is saved in sqa and state 6 shows the dialog with texts st[59] and st[92].
		 if((cm.fg & 0x400) != 0)
		 {
			 cm.fg &= ~0x400;
			 if((cm.fg & 0x800) == 0)
			 {
				 cm.fg |= 0x800;
				 if((cm.fg & 0x1000) == 0)
				 {
					 sqa = qa;
					 qa = 6;
					 cm.showseldialog(cm.st[59],cm.st[92]);
				 }
			 }
		 }
		}
	}

}
