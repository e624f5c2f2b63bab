/*
 * Holds the one string an end-list row shows.
 */
package com.nortenor.jinrou_oto;

class cendlistviewdata {
	public cendlistviewdata(String t) {
		str = t;
	}

	public String str;
}
