/*
 * Loads a chosen avatar image, shrinking it while decoding and again with a matrix when it is
 * large, and posts the stored head image file to the avatar endpoint when the button is tapped.
 * onCreate picks the image source from the intent's type extra. The button click drives SetHead,
 * and the HTTP callback either re-enables the button or returns CROP_RESULT_CODE to the caller and
 * finishes. The aspect ratio fields are only carried through saved instance state.
 */
package com.galsadex.me.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.UserApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.utils.IOUtils;
import com.galsadex.me.utils.MyToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ChangeHeadActivity extends Activity {
	Bitmap croppedImage;
	private Button bt;
	private Intent intent;
	/**
	 * Passed to setResult on a successful upload so the caller can recognise this outcome.
	 */
	private final int CROP_RESULT_CODE = 7;
	private Uri imageUri;

	private static final int ROTATE_NINETY_DEGREES = 90;

	private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
	private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";
	private static final int ON_TOUCH = 1;
	private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
	private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
	private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		bundle.putInt(ASPECT_RATIO_X, mAspectRatioX);
		bundle.putInt(ASPECT_RATIO_Y, mAspectRatioY);
	}

	/**
	 * Restores the saved aspect ratio values.
	 * 
	 * @param bundle
	 *            the Bundle containing the saved state
	 */
	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
		// getInt yields 0 for a missing key, so a bundle saved without these entries sets both
		// values to 0 rather than the default 10.
		mAspectRatioX = bundle.getInt(ASPECT_RATIO_X);
		mAspectRatioY = bundle.getInt(ASPECT_RATIO_Y);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chenghead);
		intent = getIntent();
		// Type 0 reads the image from the imageUri extra; any other value, including the -1
		// default when the extra is absent, loads me/head.jpg under SD_ROOT.
		int type = intent.getIntExtra("type", -1);
		try {
			if (type == 0) {
				imageUri = Uri.parse(intent.getStringExtra("imageUri"));
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 2 halves each dimension while decoding, e.g. a 4000x3000 photo
				// decodes as 2000x1500.
				options.inSampleSize = 2;
				InputStream in = getContentResolver().openInputStream(imageUri);
				try {
					croppedImage = BitmapFactory.decodeStream(in, null, options);
				} finally {
					in.close();
				}
			} else {
				croppedImage = IOUtils
						.getDiskBitmap(MainApplication.SD_ROOT, "me/head.jpg");
			}
			// A failed decode leaves a null bitmap; treating it as 0x0 skips both scaling
			// branches.
			int width = croppedImage == null ? 0 : croppedImage.getWidth();
			int height = croppedImage == null ? 0 : croppedImage.getHeight();
			// Above 2000 on either side the bitmap is scaled to 50%; above 1000 it is scaled to
			// 70%, e.g. 1500x1000 becomes 1050x700.
			if (width > 2000 || height > 2000) {
				Matrix matrix = new Matrix();
				matrix.postScale(0.5f, 0.5f);
				croppedImage = Bitmap.createBitmap(croppedImage, 0, 0, width, height,
						matrix, true);
			} else if (width > 1000 || height > 1000) {
				Matrix matrix = new Matrix();
				matrix.postScale(0.7f, 0.7f);
				croppedImage = Bitmap.createBitmap(croppedImage, 0, 0, width, height,
						matrix, true);
			}
		} catch (IOException e) {

			// The failure is only logged; the button is still wired, and the upload can still run.
			e.printStackTrace();
		}

		bt = (Button) findViewById(R.id.te);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabling the button prevents a second upload while one is in flight; only
				// handleError makes it clickable again.
				bt.setText("正在上传...");
				bt.setClickable(false);
				SetHead();
			}
		});

	}

	public void setFont(ViewGroup group, Typeface font) {
		int count = group.getChildCount();
		View v;
		for (int i = 0; i < count; i++) {
			v = group.getChildAt(i);
			// EditText and Button both extend TextView, so any TextView child gets the font, and
			// only non-text groups are descended into.
			if (v instanceof TextView || v instanceof EditText
					|| v instanceof Button) {
				((TextView) v).setTypeface(font);
			} else if (v instanceof ViewGroup)
				setFont((ViewGroup) v, font);
		}
	}

	/**
	 * Sends a POST with the phone number, the captcha and the head.jpg file from external storage;
	 * the file on disk is what is uploaded, not the scaled croppedImage bitmap.
	 */
	public void SetHead() {
		HttpRequestCallBack<String> rs = new HttpRequestCallBack<String>(new JsonParser(), String.class) {

			@Override
			protected void handleError(HttpException error, String msg) {
				MyToastUtils.showToast(ChangeHeadActivity.this, "上传失败");
				bt.setText("上传失败");
				bt.setClickable(true);
			}

			@Override
			protected void handleResult(HttpResponseInfo<String> response) {
				MyToastUtils.showToast(ChangeHeadActivity.this, "上传成功");
				setResult(CROP_RESULT_CODE, intent);
				finish();
			}

		};
		HttpRequestParams params = new HttpRequestParams(HttpRequest.HttpMethod.POST,
				UserApiBean.updateAvatar(), rs);
		params.addBodyParameter("username", MainApplication.IPhone);
		params.addBodyParameter("avatar",
				new File(Environment.getExternalStorageDirectory(), "me/head.jpg"));
		params.addBodyParameter("captcha", MainApplication.Captcha);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}

}
