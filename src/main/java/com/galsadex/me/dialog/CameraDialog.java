/*
 * Shows a small panel of three camera toggles, torch, front or rear camera and beauty filter, that
 * drive the KSYStreamer passed to the constructor. Each click flips that toggle's boolean field,
 * swaps the button image, calls the streamer and shows a toast. The torch button starts disabled
 * and becomes usable only after switching to the rear camera. A touch-down outside the panel
 * closes the dialog.
 */
package com.galsadex.me.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galsadex.android.me.R;
import com.galsadex.me.MainApplication;
import com.galsadex.me.utils.MyToastUtils;
import com.ksy.recordlib.service.core.KSYStreamer;

public class CameraDialog extends AlertDialog implements View.OnClickListener,View.OnTouchListener {
	ImageButton beauty, light, camera;
	LinearLayout cameralin;
	/**
	 * Start state: beauty on, front camera, torch off; each click takes the branch for the current
	 * value and then flips it.
	 */
	boolean bea = true, qiancamera = true, nolight = true;
	int right, bottom;
	KSYStreamer mStreamer;
	public CameraDialog(Context context, int theme, int bottom, int right,KSYStreamer mStreamer) {
		super(context, theme);
		this.right = right;
		this.bottom = bottom;
		this.mStreamer=mStreamer;
	}
	public CameraDialog(Context context, int bottom, int right,KSYStreamer mStreamer) {
		super(context);
		this.right = right;
		this.bottom = bottom;
		this.mStreamer=mStreamer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams p1 = getWindow().getAttributes();
		p1.horizontalMargin = right;
		p1.verticalMargin = bottom;
		getWindow().setAttributes(p1);
		setContentView(R.layout.dialgo_uplivecamera);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		LinearLayout lin = (LinearLayout) findViewById(R.id.cameralin);
		FrameLayout.LayoutParams p;
		p = (FrameLayout.LayoutParams) lin.getLayoutParams();
		// The cast requires cameralin's parent in dialgo_uplivecamera to be a FrameLayout,
		// otherwise it throws ClassCastException; right and bottom then become its right and
		// bottom margins in pixels.
		p.setMargins(0, 0, right, bottom);
		lin.setLayoutParams(p);
		// findview must run before processLogic, which dereferences the fields it fills;
		// setOnClickListener makes the torch button clickable again, so setEnabled(false) is what
		// keeps it inert at first.
		findview();
		processLogic();
	}

	private void processLogic() {
		light.setOnClickListener(this);
		camera.setOnClickListener(this);
		beauty.setOnClickListener(this);
		cameralin.setOnClickListener(this);
	}

	private void findview() {
		light = (ImageButton) findViewById(R.id.camera_light);
		camera = (ImageButton) findViewById(R.id.camera_camera);
		beauty = (ImageButton) findViewById(R.id.camera_beauty);
		cameralin = (LinearLayout) findViewById(R.id.cameralin);
		light.setClickable(false);
		light.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_light:
			// 闪光
			ImageButton b = (ImageButton) v;
			if (nolight) {
				b.setImageResource(R.drawable.camera_canlight);
				nolight = false;
				
				mStreamer.toggleTorch(true);
				MyToastUtils.showToast(getContext(), "闪光开");
			} else {
				b.setImageResource(R.drawable.camera_cannolight);
				nolight = true;
				mStreamer.toggleTorch(false);
				MyToastUtils.showToast(getContext(), "闪光关");
			}
			break;
		case R.id.camera_camera:
			// 摄像
			b = (ImageButton) v;
			if (!qiancamera) {
				b.setImageResource(R.drawable.camera_houfront);
				qiancamera = true;
				light.setClickable(false);
				light.setImageResource(R.drawable.camera_nolight);
				mStreamer.switchCamera();	
				MyToastUtils.showToast(getContext(), "前置摄像头");
			} else {
				b.setImageResource(R.drawable.camera_topfront);
				qiancamera = false;
				light.setClickable(true);
				light.setEnabled(true);
				// nolight is kept across the switch to the front camera, so coming back to the
				// rear camera restores the icon for the last torch choice; only the icon changes
				// here.
				if (nolight) {
					light.setImageResource(R.drawable.camera_cannolight);
				} else {
					light.setImageResource(R.drawable.camera_canlight);
				}
				mStreamer.switchCamera();
				MyToastUtils.showToast(getContext(), "后置摄像头");
			}
			break;
		case R.id.camera_beauty:
			// 美颜
			b = (ImageButton) v;
			if (bea) {
				mStreamer.setBeautyFilter(0);
				b.setImageResource(R.drawable.camera_nobeauty);
				bea = false;
				MyToastUtils.showToast(getContext(), "美颜关闭");
			} else {
				// Re-enabling picks the filter by MainApplication.isSupportMediaCodecHardDecoder,
				// 19 when true and 17 when false; switching off passes 0.
				if (MainApplication.isSupportMediaCodecHardDecoder) {
					mStreamer.setBeautyFilter(19);
				} else {
					mStreamer.setBeautyFilter(17);
				}
				b.setImageResource(R.drawable.camera_beauty);
				bea = true;
				MyToastUtils.showToast(getContext(), "美颜开启");
			}
			break;
		}
	}

	public boolean onTouchEvent(android.view.MotionEvent event) {
		// Only ACTION_DOWN is tested, against the panel's size widened by 10 px on the left, top
		// and right and 20 px below: for a 200 by 100 panel, a touch at (205, 115) keeps the
		// dialog and one at (215, 50) dismisses it. Returning true consumes every touch event.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			if(!(event.getX()>=-10 && event.getY()>=-10 && 
					event.getX()<cameralin.getWidth()+10 && event.getY()<cameralin.getHeight()+20)){
				dismiss();
			}
		}
		return true;
	};
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		return false;
	}
}
