/*
 * Builds a fixed, text-only sample dialog in code. onCreate lays out a white vertical column
 * holding a title, numbered photo instructions and a full-width button. Both the button and a
 * touch outside the window dismiss the dialog. Because the views are built in onCreate rather than
 * the constructor, they only exist once the dialog is created or first shown.
 */
package com.galsadex.android.me.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 实名认证的照片示例：说明手持身份证照片和证件正反面照片该怎么拍，点“我知道了”或弹窗外关闭。
 */
public class RealNameSampleDialog extends AlertDialog implements View.OnClickListener {

	/**
	 * Used for building views and for the dp conversion; it is the same context handed to the
	 * AlertDialog constructor.
	 */
	private Context context;

	public RealNameSampleDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One 15dp value pads the column edges and also sets the gaps above the text and above the
		// button.
		int pad = dp(15);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);

		TextView title = new TextView(context);
		title.setText("照片示例");
		title.setTextColor(Color.parseColor("#333333"));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		title.setGravity(Gravity.CENTER);
		root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView text = new TextView(context);
		text.setText("1. 手持身份证照：本人正面免冠，手持身份证放在胸前，五官和证件上的文字都要清晰可见。\n"
				+ "2. 身份证正面照：拍摄带照片的一面，四角完整，文字清晰。\n"
				+ "3. 身份证反面照：拍摄带国徽的一面，四角完整，有效期清晰。\n"
				+ "请勿使用翻拍、截图或经过修改的照片。");
		text.setTextColor(Color.parseColor("#666666"));
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// Adds 4dp of extra space between lines and keeps the line-height multiplier at 1.
		text.setLineSpacing(dp(4), 1f);
		LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textLp.topMargin = pad;
		root.addView(text, textLp);

		Button ok = new Button(context);
		ok.setText("我知道了");
		ok.setOnClickListener(this);
		LinearLayout.LayoutParams okLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		okLp.topMargin = pad;
		root.addView(ok, okLp);

		// Called after super.onCreate so the built column becomes the window content.
		setContentView(root);
		setCanceledOnTouchOutside(true);
	}

	private int dp(float value) {
		// Converts dp to pixels with the current display density, truncating the fraction. For
		// example, at density 2.0, dp(15) is 30 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
