/*
 * Gives every screen one creation order. onCreate sets the content from a layout id or a supplied
 * view and registers the activity with MainApplication. It then calls findViews, processLogic and
 * setListener in that order, so subclasses may use their views in the last two. The activity
 * leaves that registry again in finish and onDestroy. Fragment helpers hide and show fragments
 * inside one container and record the visible one in currentFrag, and Glide requests follow the
 * resume and pause of the screen.
 */
package com.galsadex.me.activity;

import android.app.Instrumentation;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galsadex.me.MainApplication;
import com.galsadex.me.mfragment.BaseFragment;
import com.galsadex.me.utils.LogOutUtils;

import java.util.List;

public abstract class  BaseActivity extends FragmentActivity {
	/**
	 * Holds the fragment most recently passed to addFragment or chosen by switchFragment.
	 * switchFragment compares against it to skip a switch to the fragment already shown.
	 */
	public BaseFragment currentFrag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int resLayoutId = getResLayoutId();
		// A layout id of -1 means the subclass builds its view in getResLayoutView. If that also
		// returns null, the activity fails at once with a RuntimeException.
		if (resLayoutId == -1) {
			View view = getResLayoutView();
			if (view == null) {
				throw new RuntimeException(
						"getResLayoutId返回-1的情况下getResLayoutView不能返回null");
			}
			setContentView(view);
		} else {
			setContentView(resLayoutId);
		}
		new LogOutUtils(this);
		MainApplication.addActivity(this);
		findViews();
		processLogic();
		setListener();
	
	}

	protected View getResLayoutView() {
		return null;
	}

	public abstract int getResLayoutId();

	@Override
	protected void onResume() {
		Glide.with(this).onStart();
		super.onResume();
	}

	@Override
	protected void onPause() {
		Glide.with(this).onStop();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An activity the system destroys without finish() leaves the registry here.
		MainApplication.removeActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void finish() {
		super.finish();
		// This pairs with addActivity in onCreate, as onDestroy does for an activity the system
		// destroys.
		MainApplication.removeActivity(BaseActivity.this);
	}

	protected abstract void findViews();

	protected abstract void processLogic();

	protected abstract void setListener();


	/**
	 * 添加Fragment的地方
	 * 
	 * @param layout_id
	 * @param fragment
	 */
	protected void addFragment(int layout_id, BaseFragment fragment) {
		currentFrag = fragment;
		FragmentManager fragmentManager = getSupportFragmentManager();
		List<Fragment> fragmentList = fragmentManager.getFragments();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (fragmentList != null) {
			for (Fragment f : fragmentList) {
				if (fragment != f) {
					transaction.hide(f);
				}
			}
		}
		// commitAllowingStateLoss lets the transaction go ahead after the state has been saved
		// instead of throwing IllegalStateException. The cost is that the change may be lost if
		// the activity is recreated.
		if (fragment.isAdded()) {
			transaction.show(fragment).commitAllowingStateLoss();
		} else {
			transaction.add(layout_id, currentFrag).commitAllowingStateLoss();
		}
	}

	public  void switchFragment(int containerId,
			BaseFragment from, BaseFragment to) {
		// Passing the current fragment as to does nothing. Otherwise from is hidden even if it was
		// not the fragment on screen, and to is added on first use or shown afterwards.
		if (currentFrag != to) {
			currentFrag = to;
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(containerId, to)
						.commitAllowingStateLoss();
			} else {
				transaction.hide(from).show(to).commitAllowingStateLoss();
			}
		}
	}
	public void switchFragment(int containerId,
			BaseFragment from, BaseFragment to,int in,int out) {
		if (currentFrag != to) {
			currentFrag = to;
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			// The animations are set before the hide, add and show operations because they apply
			// only to operations added after this call.
			transaction.setCustomAnimations(in, out);
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(containerId, to)
						.commitAllowingStateLoss();
			} else {
				transaction.hide(from).show(to).commitAllowingStateLoss();
			}
		}
	}

	/**
	 * 弹出一个吐丝
	 * 
	 * @param info
	 *            吐司中的信息
	 */
	protected void alertToast(String info) {
		Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();

	}

	/**
	 * 关闭输入并关闭该activity
	 */
	public void closeInputFinish() {

	
		// A non-zero soft input mode dismisses the keyboard before finishing. No back key is
		// injected: it would arrive after finish() and could close the screen below.
		if (getWindow().getAttributes().softInputMode != 0) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			finish();
		} else {
			finish();
		}
	}

	/**
	 * @access:模拟按键值
	 * @param KeyCode
	 *            实体键盘的健值
	 */

	public static void simulateKey(final int KeyCode) {
		// Instrumentation's synchronous key sending may not be called on the main thread, so it
		// runs on a new thread. Any failure, such as being refused a window of another app, is
		// only logged.
		Thread thread = new Thread() {
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(KeyCode);
				} catch (Exception e) {
					Log.e("Exception when sendKeyDownUpSync", e.toString());
				}
			}
		};
		thread.start();
	}
}
