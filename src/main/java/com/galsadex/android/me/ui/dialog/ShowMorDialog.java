/*
 * Builds and immediately shows an alert titled as a prompt with the given message, passing the two
 * listeners to its confirm and cancel buttons.
 */
package com.galsadex.android.me.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ShowMorDialog {
	/**
	 * 带确认和取消按钮的提示框
	 * 
	 */
	public static void showdeDatadialog(Context context,String msg,DialogInterface.OnClickListener pc,DialogInterface.OnClickListener nc) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton("确认", pc)
				.setNegativeButton("取消", nc).create().show();
	}
}
