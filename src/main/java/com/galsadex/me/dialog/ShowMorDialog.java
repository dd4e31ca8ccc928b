/*
 * Builds a confirm/cancel alert with a fixed prompt title and the given message, then shows it at
 * once; the two listeners go straight to the positive and negative buttons.
 */
package com.galsadex.me.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ShowMorDialog {
	
	public static void showdeDatadialog(Context context,String msg,DialogInterface.OnClickListener pc,DialogInterface.OnClickListener nc
	) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("提示").setMessage(msg)
				.setPositiveButton("确认", pc)
				.setNegativeButton("取消", nc)
				.create().show();
	}

}
