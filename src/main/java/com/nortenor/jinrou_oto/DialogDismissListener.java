/*
 * Sets dialogok on the owner's outer object to 1 when the dialog is dismissed, but only if it is
 * still 0.
 */
package com.nortenor.jinrou_oto;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener
{
	final DialogOwner owner;


	DialogDismissListener(DialogOwner owner)
	{
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		if (owner.outer.dialogok == 0)
		{
			owner.outer.dialogok  = 1;
		}
	}

}
