/*
 * Shows the end-of-stream summary: the audience count and the mitang count from the constructor,
 * both 0 when a shorter constructor is used. Type 2 hides the remove label. The close button
 * dismisses the dialog and finishes the host activity, and the back key cannot close it.
 */
package com.galsadex.me.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galsadex.android.me.R;

@SuppressLint("SetTextI18n")
public class UpliveCloseTrueDialog extends AlertDialog implements
		View.OnClickListener {
	private Button close;
	private Context context;
	private TextView uplive_num_tv;
	private TextView uplive_close_remove;
	private int type;
	private int num = 0;
	private TextView uplive_num_tang;
	private int mitang = 0;

	public UpliveCloseTrueDialog(Context context) {
		super(context);
		this.context = context;
	}

	public UpliveCloseTrueDialog(Context context, int theme, int type) {
		super(context, theme);

		this.context = context;
		this.type = type;

	}

	public UpliveCloseTrueDialog(Context context, int theme, int type, int num,
			int mitang) {
		super(context, theme);
		this.context = context;
		this.type = type;
		this.num = num;
		this.mitang = mitang;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_uplive_closetrue);
		uplive_close_remove = (TextView) findViewById(R.id.uplive_close_remove);
		uplive_num_tv = (TextView) findViewById(R.id.uplive_num_tv);
		uplive_num_tang = (TextView) findViewById(R.id.uplive_num_tang);
		uplive_num_tang.setText(mitang + "");
		uplive_num_tv.setText(num + "");
		if (type == 2) {
			uplive_close_remove.setVisibility(View.INVISIBLE);
		}
		close = (Button) findViewById(R.id.uplive_closetrue_bt);
		close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.uplive_closetrue_bt:
			this.dismiss();
			((Activity) context).finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
