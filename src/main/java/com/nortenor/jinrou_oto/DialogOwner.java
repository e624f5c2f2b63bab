/*
 * Shows a scrolling message with OK and Cancel for acmn.showseldialog, which sets outer.dialogok
 * to 0 and posts this Runnable to the UI thread. The game's thread then polls dialogok. Cancel
 * writes 2 directly here, while OK and dismissal go through listener classes that are given this
 * owner.
 */
package com.nortenor.jinrou_oto;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Builds and shows the OK/Cancel dialog of acmn.showseldialog on the UI thread. outer.dialogok
 * becomes 1 on OK or close and 2 on Cancel.
 */
class DialogOwner implements Runnable
{
	final acmn outer;
	final String title;
	final String msg;


	DialogOwner(acmn outer, String title, String msg)
	{
		this.outer = outer;
		this.title = title;
		this.msg = msg;
	}

	@Override
	public void run()
	{
		// The message sits inside a ScrollView so that long text scrolls within the dialog instead
		// of growing past the screen.
		TextView text = new TextView(outer.ca.context);
		text.setText(msg);
		ScrollView scrollView = new ScrollView(outer.ca.context);
		scrollView.addView(text);
		AlertDialog dialog = new AlertDialog.Builder(outer.ca.context)
			.setTitle(title)
			.setView(scrollView)
			.setPositiveButton(android.R.string.ok, new DialogOkClickListener(this))
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					outer.dialogok = 2;
				}
			})
			.create();
		dialog.setOnDismissListener(new DialogDismissListener(this));
		dialog.show();
		// Posted to the view instead of run at once, so the scroll happens after the shown dialog
		// has laid out its text.
		scrollView.post(new ScrollToBottomTask(this, scrollView));
	}

}
