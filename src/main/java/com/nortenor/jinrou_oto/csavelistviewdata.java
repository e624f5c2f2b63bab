/*
 * Holds the one string a save-list row shows.
 */
package com.nortenor.jinrou_oto;

class csavelistviewdata {
	public csavelistviewdata(String t) {
		str = t;
	}

	public String str;
}
