/*
 * Subclasses EditText and passes each of its three constructor forms straight to the matching
 * EditText constructor, adding no behaviour of its own.
 */
package com.galsadex.android.me.ui.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEditText extends EditText {

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditText(Context context) {
		super(context);
	}

}
