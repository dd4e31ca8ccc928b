/*
 * Builds the whole popup in code: a full-screen root with a dimmed background and a light panel
 * pinned to its bottom. The panel holds three buttons added in order by addButton. The two photo
 * buttons get the caller's listener and fixed ids, and the third button only dismisses. A touch
 * listener on the root turns taps on the dim area above the panel into a dismiss.
 */
package com.galsadex.android.me.ui.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galsadex.android.me.R;

/**
 * 选择图片的底部弹窗：“拍照”（R.id.btn_take_photo）、“从相册选择”（R.id.btn_pick_photo）
 * 两个按钮交给调用者的监听处理，“取消”和点弹窗外的暗处关闭弹窗。
 * 内部持有一个 PopupWindow，只提供 showAtLocation(View, ...) 和 dismiss：
 * 调用者传入的是 findViewById 的结果，PopupWindow 自身的 showAtLocation 另有
 * IBinder 参数的重载，直接继承时这样的调用无法确定重载。
 */
public class SelectPicPopupWindow {

	private PopupWindow window;
	private View mMenuView;
	private LinearLayout panel;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		window = new PopupWindow(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// Bottom gravity pushes the panel to the foot of the full-height root, leaving the space
		// above it as the dim backdrop.
		root.setGravity(Gravity.BOTTOM);

		panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		int pad = dp(context, 10);
		panel.setPadding(pad, pad, pad, pad);
		panel.setBackgroundColor(Color.parseColor("#F2F2F2"));
		root.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Button takePhoto = addButton(context, "拍照", pad);
		// A listener shared by both buttons can compare v.getId() against these ids.
		takePhoto.setId(R.id.btn_take_photo);
		takePhoto.setOnClickListener(itemsOnClick);
		Button pickPhoto = addButton(context, "从相册选择", pad);
		pickPhoto.setId(R.id.btn_pick_photo);
		pickPhoto.setOnClickListener(itemsOnClick);
		Button cancel = addButton(context, "取消", pad * 2);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mMenuView = root;
		window.setContentView(mMenuView);
		// Full width and height make the window cover the screen so the backdrop can catch taps.
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable lets the window take key input, so the back key can close it.
		window.setFocusable(true);
		// 半透明的暗色背景
		window.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// 点到按钮区域以外就关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only a release above the panel's top edge dismisses; a release inside the panel
				// does nothing, and returning true consumes every backdrop touch.
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < panel.getTop()) {
					dismiss();
				}
				return true;
			}
		});
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		window.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		window.dismiss();
	}

	private Button addButton(Activity context, String text, int topMargin) {
		Button button = new Button(context);
		button.setText(text);
		button.setTextColor(Color.parseColor("#333333"));
		button.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				dp(context, 45));
		// The first button gets no top margin, and cancel is given double spacing to set it apart.
		lp.topMargin = panel.getChildCount() == 0 ? 0 : topMargin;
		panel.addView(button, lp);
		return button;
	}

	private static int dp(Activity context, float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}
}
