package com.galsadex.me.mview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Plain EditText with the three standard constructors so it can be inflated from layouts.
 */
public class MeEditText extends EditText {

	public MeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MeEditText(Context context) {
		super(context);
	}

}
