/*
 * Typeface codes that SubtitleView.SetSpan maps to font families; undefined adds none.
 */
package com.galsadex.android.me.ui.activity.pay;

public class TypefaceStyle {
	public final static	int	undefined = 0;
	public final static int monospace = 1;
	public final static int serif = 2;
	public final static int sansserif = 3;
}
