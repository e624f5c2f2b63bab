/*
 * Sets selradiodialogok on the owner's outer object to 2 whenever the dialog button this listener
 * is attached to is clicked.
 */
package com.nortenor.jinrou_oto;

import android.content.DialogInterface;

class RadioCancelClickListener implements DialogInterface.OnClickListener
{
	final RadioDialogOwner owner;


	RadioCancelClickListener(RadioDialogOwner owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		owner.outer.selradiodialogok = 2;
	}

}
