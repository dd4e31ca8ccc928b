/*
 * Adds no behaviour to TextView. The three constructors only pass the context, attributes and
 * default style through, so the view can be created in code or from layout XML.
 */
package com.galsadex.android.me.ui.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 个人主页上用的文字控件：普通的 TextView，带三个标准构造方法，可在布局中使用。
 */
public class MeTextView extends TextView {

	public MeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MeTextView(Context context) {
		super(context);
	}

}
