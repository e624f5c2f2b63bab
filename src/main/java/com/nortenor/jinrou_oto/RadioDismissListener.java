/*
 * On dismissal, sets selradiodialogok on the owner's outer object to 2 only while it is still 0,
 * so a value already set by a button stays.
 */
package com.nortenor.jinrou_oto;

import android.content.DialogInterface;

class RadioDismissListener implements DialogInterface.OnDismissListener
{
	final RadioDialogOwner owner;


	RadioDismissListener(RadioDialogOwner owner)
	{
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		if (owner.outer.selradiodialogok == 0)
		{
			owner.outer.selradiodialogok  = 2;
		}
	}

}
