/*
 * Lets the user take a photo, choose one from the gallery, or cancel. Both picks start an activity
 * for result on the hosting Activity and then close the dialog, so the outcome reaches that
 * Activity's onActivityResult with request code 8 for the camera and 9 for the gallery.
 */
package com.galsadex.me.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.MainApplication;

import java.io.File;

/**
 * 更改头像对话框
 * 
 */

public class ChangeHeadDialog extends AlertDialog implements View.OnClickListener{
	Context context;
	private TextView change_camera,change_loca,change_cancel;
	private final int START_ALBUM_REQUESTCODE = 9;  
	private final int CAMERA_WITH_DATA = 8;
	/**
	 * Selects the camera output file: 0 writes me/head.jpg under MainApplication.SD_ROOT, any
	 * other value writes me/fankui.jpg there.
	 */
	private int t;
	/**
	 * Leaves context null, so the camera and gallery options need the public constructor.
	 */
	protected ChangeHeadDialog(Context context) {
		super(context);
	}
	
	public ChangeHeadDialog(Context context, int theme,int t) {
		super(context, theme);
		this.context=context;
		this.t=t;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_changemyhead);
		change_camera=(TextView) findViewById(R.id.change_camera);
		change_loca=(TextView) findViewById(R.id.change_loca);
		change_cancel=(TextView) findViewById(R.id.change_cancel);
		change_camera.setOnClickListener(this);
		change_loca.setOnClickListener(this);
		change_cancel.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_camera:
			startCapture();
			break;
		case R.id.change_loca:
			startAlbum();
			break;
		case R.id.change_cancel:
			this.dismiss();
			break;
		default:
			break;
		}
		
	}
	private void startCapture() {
		// The cast requires the dialog to be built with an Activity context; any other Context
		// throws ClassCastException.
		Activity activity = (Activity) context;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (t==0) {
			// With EXTRA_OUTPUT the camera app writes the picture to this file, so each capture
			// with the same t overwrites the last.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(MainApplication.SD_ROOT, "me" + "/" + "head.jpg")));
		}else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(MainApplication.SD_ROOT, "me" + "/" + "fankui.jpg")));
		}
		activity.startActivityForResult(intent, CAMERA_WITH_DATA);
		dismiss();
	}
	private void startAlbum() {
		Activity activity = (Activity) context;
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, START_ALBUM_REQUESTCODE);
		dismiss();
	}

}
