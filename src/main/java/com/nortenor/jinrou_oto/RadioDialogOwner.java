/*
 * Shows a single-choice list for acmn.showselradiodialog, which sets selradiono from the caller's
 * choice before posting. Every tap overwrites selradiono at once, so the value already changes
 * before OK. The OK, Cancel and dismiss listeners get this owner; DialogTest expects
 * selradiodialogok to be 1 after OK and 2 after Cancel or close.
 */
package com.nortenor.jinrou_oto;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Builds and shows the single-choice dialog of acmn.showselradiodialog on the UI thread. The
 * checked item is kept in outer.selradiono.
 */
class RadioDialogOwner implements Runnable
{
	final acmn outer;
	final String title;
	final String[] items;


	RadioDialogOwner(acmn outer, String title, String[] items)
	{
		this.outer = outer;
		this.title = title;
		this.items = items;
	}

	@Override
	public void run()
	{
		AlertDialog dialog = new AlertDialog.Builder(outer.ca.context)
			.setTitle(title)
			.setSingleChoiceItems(items, outer.selradiono, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					outer.selradiono = which;
				}
			})
			.setPositiveButton(android.R.string.ok, new RadioOkClickListener(this))
			.setNegativeButton(android.R.string.cancel, new RadioCancelClickListener(this))
			.create();
		dialog.setOnDismissListener(new RadioDismissListener(this));
		dialog.show();
	}

}
