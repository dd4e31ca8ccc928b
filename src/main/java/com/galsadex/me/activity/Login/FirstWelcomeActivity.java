/*
 * Shows the first-launch guide as four full-screen images in a ViewPager. Each page is built on
 * demand in instantiateItem and removed in destroyItem. Tapping the fourth page opens
 * LoginActivity and finishes the guide. The back key moves the task to the background instead of
 * closing the guide.
 */
package com.galsadex.me.activity.Login;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galsadex.android.me.R;
import com.galsadex.me.activity.BaseActivity;

/**
 * 首次启动引导界面FirstWelcomeActivity
 */
public class FirstWelcomeActivity extends BaseActivity {
	ViewPager first_viewpager;
	int[] mImgIds;

	@Override
	public int getResLayoutId() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		return R.layout.activity_first_welcome;
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void processLogic() {
		// getCount returns a fixed 4, so this array must keep exactly four entries or
		// instantiateItem will index past its end.
		mImgIds = new int[] { R.drawable.first_1, R.drawable.first_2, R.drawable.first_3, R.drawable.first_4 };
		first_viewpager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page's own ImageView is the key object returned by instantiateItem, so
				// identity comparison is enough.
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(FirstWelcomeActivity.this);
				imageView.setImageResource(mImgIds[position]); // 资源中获取
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);// 拉大拉伸图片
				container.addView(imageView);
				// Index 3 is the last page, and only it gets a click listener leading to login.
				if (position == 3) {
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent intent = new Intent(FirstWelcomeActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();

						}
					});
				}
				return imageView;
			}

			@Override
			public int getCount() {
				return 4;
			}
		});

	}

	@Override
	protected void findViews() {
		first_viewpager = (ViewPager) findViewById(R.id.first_viewpager);

	}

	/**
	 * 返回键时将任务移到后台
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps the guide alive in the background rather than finishing it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.moveTaskToBack(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
