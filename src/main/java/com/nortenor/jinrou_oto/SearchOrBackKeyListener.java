/*
 * Dialog key listener that returns true for the search and back keys, so the dialog does not act
 * on them, and false for every other key.
 */
package com.nortenor.jinrou_oto;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchOrBackKeyListener implements DialogInterface.OnKeyListener
{
	final KeyDialogOwner owner;


	SearchOrBackKeyListener(KeyDialogOwner owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		return (KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_BACK == keyCode);
	}

}
