/*
 * Sets selradiodialogok on the owner's outer object to 1 whenever the dialog button this listener
 * is attached to is clicked.
 */
package com.nortenor.jinrou_oto;

import android.content.DialogInterface;

class RadioOkClickListener implements DialogInterface.OnClickListener
{
	final RadioDialogOwner owner;


	RadioOkClickListener(RadioDialogOwner owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		owner.outer.selradiodialogok = 1;
	}

}
