/*
 * Runnable that scrolls the held ScrollView fully to its bottom each time it runs, by calling
 * fullScroll with FOCUS_DOWN.
 */
package com.nortenor.jinrou_oto;

import android.widget.ScrollView;

class ScrollToBottomTask implements Runnable
{
	final DialogOwner owner;

	final ScrollView scrollView;


	ScrollToBottomTask(DialogOwner owner, ScrollView scrollView)
	{
		this.owner = owner;
		this.scrollView = scrollView;
	}

	@Override
	public void run()
	{
		scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}

}
