package com.nortenor.jinrou_oto;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

public class webviewdialog extends Dialog {
	private TextView iTitle;
	private TextView iText;
	private Button iButton;
	private WebView webview;
	private Boolean loaded = false;

	private final Handler handler = new Handler();
	

	public final acmn fcm;
	public final webviewdialog fwb;
	public ProgressDialog progress_dialog;
	public int ErrFlg;

	public webviewdialog(final acmn cm,String title,String url){
		super(cm.ca.context, R.style.Theme_CustomDialog);

		setContentView(R.layout.webviewdialog);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		fcm = cm;
		fwb = this;
		ErrFlg=0;

		setOnDismissListener(new OnDismissListener(){
			public void onDismiss(DialogInterface p1) {
				// Keeps any result already set by a link, an error or the timeout.
				if(fcm.dialogok==0)fcm.dialogok = 1;
				handler.removeCallbacks(loadTimeoutTask);

				if (progress_dialog != null && progress_dialog.isShowing()) {
					progress_dialog.dismiss();
				}

			}
		});
		
		progress_dialog = new ProgressDialog(cm.ca.context);

		progress_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress_dialog.setMessage(cm.st[49]);
		progress_dialog.show();

		webview = this.findViewById(R.id.WEBVIEWDIALOG_WEBVIEW);

		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setPluginsEnabled(true);

		webview.clearCache(true); 

		webview.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon){
					int pos = url.indexOf("close://");
					if(pos == 0){
						fcm.dialogok = 1;
						fwb.dismiss();
					}
				}
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean rtn = false;	// 通常はWebView内で読み込むためfalse

					// http/https へのリンクは読み込まずに URL を控える (the information page
					// loads in the dialog)
					int pos = url.indexOf("http://");
					int pos2 = url.indexOf("https://");
					if(pos == 0 || pos2 == 0){
						if(url.indexOf("bin/information.php") < 0){
							fcm.dialogok = -1;
							fcm.WebLinkUrl = url;
							rtn = true;
						}
					}
		        	return rtn;
				}

				@Override
				public void onPageFinished(WebView view, String url){
					loaded = true;

					// An ErrFlg set by onReceivedError turns the finish into an error exit instead
					// of showing the dialog.
					if(ErrFlg==0){
						if( fcm.dialogok==0 ){
							super.onPageFinished(view, url);
							progress_dialog.dismiss();
					
							fwb.show();
						}
					}else{
						if(fcm.dialogok==0){
							progress_dialog.dismiss();
							fcm.dialogok = 3;	// エラー終了
							fwb.dismiss();
						}
					}
				}
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
					if( fcm.dialogok==0 ){
						ErrFlg=1;
					}
				}
			});

		webview.loadUrl(url);
		// loadTimeoutTask is a field initializer, so it already exists when this line runs even
		// though it is declared below.
		handler.postDelayed(loadTimeoutTask, 20000);
	}
	private final Runnable loadTimeoutTask = new Runnable() {
		public void run() {
			// onPageFinished sets loaded, so a page that finishes within 20000 ms is left alone;
			// onDismiss also cancels this task.
			if(loaded == false){
				webview.stopLoading();
				loaded = true;
				fcm.dialogok = 3;	// エラー終了
				fwb.dismiss();
			}
		}
	};
}
