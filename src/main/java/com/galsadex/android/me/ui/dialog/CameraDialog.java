/*
 * Popup of live-stream camera controls: each button click calls KSYUpLiveUtil for the torch,
 * camera switch or beauty setting, then flips a local flag that picks the next icon and toast. The
 * flags live only in this dialog, starting as front camera, torch off and beauty flag false. A
 * down touch outside the control panel's bounds dismisses the dialog.
 */
package com.galsadex.android.me.ui.dialog;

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
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.galsadex.android.me.utils.uplive.KSYUpLiveUtil;

public class CameraDialog extends AlertDialog implements View.OnClickListener, View.OnTouchListener {

    ImageButton light, camera, beauty;
    /**
     * qiancamera true means the front camera, the starting state; nolight true means the torch is
     * treated as off.
     */
    boolean bea = false, qiancamera = true, nolight = true;
    /**
     * Offsets from the constructor, which takes bottom before right.
     */
    int right, bottom;
    LinearLayout cameralin;

    public CameraDialog(Context context, int bottom, int right) {
        super(context);
        this.right = right;
        this.bottom = bottom;
    }

    public CameraDialog(Context context, int theme, int bottom, int right) {
        super(context, theme);
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        // The same right and bottom values go to the window's margin fields and, below, to the
        // panel's right and bottom margins.
        layoutParams.horizontalMargin = right;
        layoutParams.verticalMargin = bottom;
        getWindow().setAttributes(layoutParams);
        setContentView(R.layout.dialgo_uplivecamera);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        LinearLayout lin = (LinearLayout) findViewById(R.id.cameralin);
        FrameLayout.LayoutParams fraparams = (FrameLayout.LayoutParams) lin.getLayoutParams();
        fraparams.setMargins(0, 0, right, bottom);
        lin.setLayoutParams(fraparams);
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
        // The torch button starts disabled and is enabled only by a switch to the rear camera.
        light.setClickable(false);
        light.setEnabled(false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_light:
                ImageButton b = (ImageButton) v;
                // nolight is passed before it is flipped, so the first click sends true and
                // switches to the on icon and toast.
                KSYUpLiveUtil.getInstance().ToggleTorch(nolight);
                if (nolight) {
                    b.setImageResource(R.drawable.camera_canlight);
                    MyToastUtils.showToast(getContext(), "闪光开");
                    nolight = false;
                } else {
                    b.setImageResource(R.drawable.camera_cannolight);
                    MyToastUtils.showToast(getContext(), "闪光关");
                    nolight = true;
                }
                break;
            case R.id.camera_camera:
                //切换摄像头
                KSYUpLiveUtil.getInstance().SwitchCamera();
                ImageButton a = (ImageButton) v;
                // From the front camera (qiancamera true) the else branch runs: it enables the
                // torch button and sets its icon from nolight so it shows the last torch state.
                if (!qiancamera) {
                    a.setImageResource(R.drawable.camera_houfront);
                    MyToastUtils.showToast(getContext(), "前置摄像头");
                    qiancamera = true;
                } else {
                    light.setClickable(true);
                    light.setEnabled(true);
                    if (nolight) {
                        light.setImageResource(R.drawable.camera_cannolight);
                    } else {
                        light.setImageResource(R.drawable.camera_canlight);
                    }
                    a.setImageResource(R.drawable.camera_topfront);
                    MyToastUtils.showToast(getContext(), "后置摄像头");
                    qiancamera = false;
                }
                break;
            case R.id.camera_beauty:
                ImageButton a1 = (ImageButton) v;
                // bea is passed before it is flipped: the first click sends false, shows the
                // no-beauty icon and off toast, and leaves bea true.
                KSYUpLiveUtil.getInstance().SetBeauty(bea);
                if (!bea) {
                    a1.setImageResource(R.drawable.camera_nobeauty);
                    MyToastUtils.showToast(getContext(), "美颜关闭");
                    bea = true;
                } else {
                    a1.setImageResource(R.drawable.camera_beauty);
                    MyToastUtils.showToast(getContext(), "美颜开启");
                    bea = false;
                }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Keeps the dialog for a down touch within the panel's width plus 10 and height plus
            // 20, starting 10 left and above; e.g. a 300 by 200 panel keeps x from -10 to below
            // 310 and y from -10 to below 220. Any other down touch dismisses, and every touch is
            // consumed by returning true.
            if (event.getX() >= -10 && event.getY() >= -10 && event.getX() < cameralin.getWidth() + 10 && event.getY() < cameralin.getHeight() + 20) {

            } else {
                this.dismiss();
            }
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false, so the touch is not consumed by this listener.
        return false;
    }

}
