/*
 * Confirmation dialog whose confirm button hands the integer t to the listener registered through
 * SetChange and then closes, while the other button only closes it. When t is -1 the message and
 * confirm label are replaced in onCreate; any other value keeps the text from dialog_backuser.
 */
package com.galsadex.me.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.commons.Dia2AcListener;

public class BackUserDialog extends AlertDialog implements View.OnClickListener{
	private Context context;
	private TextView back_user_title,back_user_msg;
	private Button back_user_no,back_user_true;
	/**
	 * Chooses the text shown and is the value reported to the listener; the one-argument
	 * constructor leaves it 0.
	 */
	private int t;

	private Dia2AcListener mSListener=null;
	public BackUserDialog(Context context) {
		super(context);
		this.context = context;
	}
	public BackUserDialog(Context context, int theme,int t) {
		super(context, theme);
		this.context = context;
		this.t=t;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_backuser);
		back_user_title = (TextView) findViewById(R.id.back_user_title);
		back_user_msg= (TextView) findViewById(R.id.back_user_msg);
		back_user_no= (Button) findViewById(R.id.back_user_no);
		back_user_true= (Button) findViewById(R.id.back_user_true);
		if (t==-1) {
			back_user_msg.setText("确定解除拉黑");
			back_user_true.setText("确定");
		}
		back_user_no.setOnClickListener(this);
		back_user_true.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_user_no:
			dismiss();
			break;
		case R.id.back_user_true:
			// If SetChange was never called, pressing confirm does nothing and the dialog stays
			// open.
			if(mSListener != null){  
		        mSListener.onSetting(t);  
		        this.dismiss();  
	        }      
			break;
		default:
			break;
		}
	}
	public void SetChange(Dia2AcListener mSListener){  
        this.mSListener=mSListener;  
    }  
}
