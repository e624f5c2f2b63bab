/*
 * Activity that hosts the game: onCreate makes the window full screen and keeps the screen on,
 * turns off HTTP keep-alive, relaxes StrictMode, and stacks the acan game view and sview in a
 * black RelativeLayout with sview in front. onPause and onStop call the view's Pause, while
 * onRestart, onResume, gaining focus and the unlock broadcast call Restart, and onDestroy calls
 * Destroy. rflg tracks whether the unlock receiver is registered. Back key presses are turned into
 * flags on cm, and results of request code 1 are stored on the view.
 */
package com.nortenor.jinrou_oto;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.concurrent.ScheduledExecutorService;

public class aman extends Activity
{ // ゲーム制御
private acan gameView;
public sview sview;
private Handler handler = new Handler();
	String MyIMEI,MyIMSI,MyMAC,MySerialId;
	/**
	 * 1 while unlreceiver is registered; each unregister path checks and clears it, so the
	 * receiver is never unregistered twice.
	 */
	public int rflg;
	private UnLockReceiver unlreceiver = new UnLockReceiver();
	public RelativeLayout layout;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);	//タイトルバーを非表示にする
		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //ステータスバーを非表示にする
		 setVolumeControlStream(  AudioManager.STREAM_MUSIC); //メディアの音量調節を設定

	       // Turns off HTTP and HTTPS connection reuse for the whole process.
	       System.setProperty("http.keepAlive", "false");
	       System.setProperty("https.keepAlive", "false");

	       //Honeycomb以降はStrictModeを設定
	       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	          // permitAll lifts every StrictMode thread check, including network use on the main
	          // thread.
	          StrictMode.setThreadPolicy(
	                new StrictMode.ThreadPolicy.Builder().permitAll().build());
	       }
	       rflg = 0;
			// classを読み出す
		 gameView = new acan(this,this);
		 // am is set before the view joins the layout, so it exists when the surface and its loop
		 // thread appear; the loop's keyguard check calls am.
		 gameView.am = this;
			layout = new RelativeLayout(this);
			layout.setBackgroundColor(Color.BLACK); //背景色を黒に

			setContentView(layout); // レイアウトをセット
			layout.addView(gameView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT)); // 入れ物の一番上に加える

	        sview = new sview(this);
			layout.addView(sview,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT)); // 入れ物の一番上に加える
	        // sview is drawn over gameView; onResume also raises it to the top in Z order.
	        layout.bringChildToFront(sview);


	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (gameView != null)
		{
			gameView.Pause();
		}
		// Unregisters the unlock receiver only if onResume registered it.
		if (rflg != 0) {
			unregisterReceiver(unlreceiver);
			rflg = 0;
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();

	}


	@Override
	protected void onStop()
	{
		super.onStop();
		if (gameView != null)
		{
			gameView.Pause();
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if (gameView != null)
		{
			// Destroy frees images, game data and sound; clearing the field then makes later
			// lifecycle and key callbacks skip the view.
			gameView.Destroy();
			gameView = null;
		}
		sview = null;
		if (rflg != 0) {
			unregisterReceiver(unlreceiver);
			rflg = 0;
		}
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

		if (gameView != null)
		{
			gameView.Restart();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

			if(sview != null)
			{
				sview.setZOrderMediaOverlay(true);
				sview.setZOrderOnTop(true);
		}


        KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
	            boolean isScreenLock = mKeyguardManager.inKeyguardRestrictedInputMode();
	            // On resuming behind the lock screen the unlock receiver is registered at most
	            // once; Restart runs in both branches, and the loop itself waits for the unlock
	            // through bit 2 of cm.fg.
	            if(isScreenLock){
	            	// The receiver restarts the game on unlock; onPause unregisters it.
	            	if(rflg == 0) {
	            		registerReceiver(unlreceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
	            		rflg = 1;
	            	}
	            	if(gameView != null)
	            	{
	            		gameView.Restart();
	            	}
            }
	            else{
		 			if(gameView != null)
		 			{
		 				gameView.Restart();
		 			}

            }
	}


	   //フォーカスの変化イベント
    @Override
	 public void onWindowFocusChanged( boolean hasFocus)
	 {
		 super.onWindowFocusChanged(hasFocus);

		 // Gaining focus also resumes; Restart has no effect unless the game is paused.
		 if( hasFocus)
		 {
			 if(gameView != null)
			 {
				 gameView.Restart();
			 }

		 }
	 }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		 // Only request code 1 is recorded; the fields stay on the view for the game code to read.
		 if (requestCode == 1 && gameView != null)
		 {
			 gameView.actreq = requestCode;
			 gameView.actcode = resultCode;
			 gameView.actdata = data;
		 }
	}


	  // バックキーの押下を取得
	  @Override
	  public boolean dispatchKeyEvent(KeyEvent event)
	  {
	    // バックキーが押下された場合のみ
	    if (event.getAction() == KeyEvent.ACTION_DOWN
	        && event.getKeyCode() == KeyEvent.KEYCODE_BACK
	        && gameView != null && gameView.cm != null)
	    {
	    	// Back is tracked on cm: backkeyon is 1 while held, backkey becomes 1 on release
	    	// unless backkeydi is set, and each release clears backkeydi and backkeyon; both
	    	// events are consumed.
	    	gameView.cm.backkeyon = 1;
	      return true;
	    }
	    else if (event.getAction() == KeyEvent.ACTION_UP
		        && event.getKeyCode() == KeyEvent.KEYCODE_BACK
		        && gameView != null && gameView.cm != null)
		    {
	    		if(gameView.cm.backkeydi == 0)
	    		{
	    			// A set backkeydi makes this release count as no back press.
	    			gameView.cm.backkey = 1;
	    		}
	    		gameView.cm.backkeydi = 0;
	    		gameView.cm.backkeyon = 0;
	      return true;
		    }
			    // 上記以外はnormalの処理
				    return super.dispatchKeyEvent(event);
			  }

	  @Override
	  public boolean onCreateOptionsMenu(Menu menu)
	  {
	    super.onCreateOptionsMenu(menu);

	    return true;
	  }

	  @Override
	  public boolean onPrepareOptionsMenu(Menu menu)
	  {
	    super.onPrepareOptionsMenu(menu);

	    return true;
	  }

	  @Override
	  public boolean onOptionsItemSelected(MenuItem item)
	  {
	    switch (item.getItemId())
	    {
	    		    default:
	    }

	    return super.onOptionsItemSelected(item);
	  }

	// ロック画面用
	private class UnLockReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context con, Intent intent)
		{
			// On unlock, resumes the game and unregisters itself, so it acts at most once per
			// registration.
			if (gameView != null)
			{
				gameView.Restart();
			}
			if (rflg != 0) {
				unregisterReceiver(unlreceiver);
				rflg = 0;
			}
		}
	}


	/**
	 * Returns -1 when the package lookup throws NameNotFoundException.
	 */
	public int getVersionCode(Context context) {
		// VersionCodeを返す
		int version = -1;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_ACTIVITIES);
			version = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			// 例外はignoreで
		}
		return version;
	}

	/**
	 * Returns an empty string when the package lookup throws NameNotFoundException.
	 */
	public String getVersionName(Context context) {
		// VersionNameを返す
		String version = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_ACTIVITIES);
			version = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			// 例外はignoreで
		}
		return version;
	}


	final static String TAG = "Sys";
	 private ScheduledExecutorService service;
	public int timer;

}
