package com.galsadex.android.me.ui.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 直播间聊天输入框：普通的 EditText，带三个标准构造方法，可在布局中使用。
 */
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
