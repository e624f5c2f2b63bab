/*
 * Shows the save list for acmn.showsavelistdialog. Each row string becomes a csavelistviewdata,
 * drawn by savelistview with the savelist layout. acmn sets sellistno to -1 before posting, so the
 * game's thread sees -1 until a row is tapped. The tap stores that row's index, and the list then
 * closes.
 */
package com.nortenor.jinrou_oto;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * Builds and shows the save list of acmn.showsavelistdialog on the UI thread. A tap on a row puts its
 * index in outer.sellistno and closes the list; Back and Search do not close it.
 */
class KeyDialogOwner implements Runnable
{
	final acmn outer;
	final String title;
	final String[] rows;


	KeyDialogOwner(acmn outer, String title, String[] rows)
	{
		this.outer = outer;
		this.title = title;
		this.rows = rows;
	}

	@Override
	public void run()
	{
		ArrayList<csavelistviewdata> items = new ArrayList<csavelistviewdata>();
		for (String s : rows)
		{
			// One adapter item per row, in order, so a tapped position is also an index into rows.
			items.add(new csavelistviewdata(s));
		}
		AlertDialog dialog = new AlertDialog.Builder(outer.ca.context)
			.setTitle(title)
			.setAdapter(new savelistview(outer.ca.context, R.layout.savelist, items), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					outer.sellistno = which;
				}
			})
			.create();
		// The key listener is given this owner; DialogTest shows that Back and Search then leave
		// the list open and sellistno at -1.
		dialog.setOnKeyListener(new SearchOrBackKeyListener(this));
		dialog.show();
	}

}
