/*
 * Shows the end-of-broadcast summary: two counts, num and mitang, which default to 0, and a notice
 * text that is hidden only when type is 2. Its button dismisses the dialog and finishes the
 * activity passed as context, and the back key does not close it.
 */
package com.galsadex.android.me.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galsadex.android.me.R;

public class UpliveCloseTrueDialog extends AlertDialog implements View.OnClickListener {
	
	private TextView uplive_close_remove;
	private TextView uplive_num_tv;
	private TextView uplive_num_tang;
	private int type;
	private int num = 0;
	private int mitang = 0;
	private Button close;
	private Context context;

	
	public UpliveCloseTrueDialog(Context context) {
		super(context);
		this.context = context;
	}
	public UpliveCloseTrueDialog(Context context, int theme, int type) {
		super(context, theme);
		this.context = context;
		this.type = type;
	}
	public UpliveCloseTrueDialog(Context context, int theme, int type,int num ,int mitang) {
		super(context, theme);
		this.context = context;
		this.type = type;
		this.num = num;
		this.mitang =mitang;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_uplive_closetrue);
		
		uplive_close_remove = (TextView) findViewById(R.id.uplive_close_remove);
		
		uplive_num_tv = (TextView) findViewById(R.id.uplive_num_tv);
		uplive_num_tang = (TextView) findViewById(R.id.uplive_num_tang);
		
		uplive_num_tang.setText(mitang+"");
		uplive_num_tv.setText(num+"");
		
		
		// UpliveCloseDialog passes 1, so the text stays visible in that case.
		if(type==2){		//type直播被关闭的
			uplive_close_remove.setVisibility(View.INVISIBLE);
		}
		
		close = (Button) findViewById(R.id.uplive_closetrue_bt);
		close.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.uplive_closetrue_bt://取消
			dismiss();
			// The context must be an Activity, or this cast throws ClassCastException; every
			// constructor stores the context as given.
			Activity activity = (Activity) context;
			activity.finish();
			break;
		default:
			break;
		}
	}
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event)
	    {
	        // Returning false without the base call skips the back-key tracking that Dialog uses
	        // to cancel, so back does not close the summary.
	        if (keyCode == KeyEvent.KEYCODE_BACK)
	        {
	            return false;
	        }
	        return super.onKeyDown(keyCode, event);
	    }

}
