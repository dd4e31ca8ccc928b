/*
 * Shows a first-run guide as a ViewPager of four full-screen images. Tapping the last page opens
 * LoginActivity and finishes this screen. Back sends the task to the background instead of closing
 * the guide.
 */
package com.galsadex.android.me.ui.activity.main;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.ui.base.BaseActivity;

public class FirstWelcomeActivity extends BaseActivity {
	@Override
	public int getResLayoutId() {
		return R.layout.activity_first_welcome;
	}

	int mImgIds[] = { R.drawable.first_1, R.drawable.first_2, R.drawable.first_3,
			R.drawable.first_4 };

	@Override
	protected void processLogic() {
		// first_viewpager is set in findViews, which has to have run before this, or setAdapter
		// throws a NullPointerException.
		first_viewpager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page's key object is the ImageView that instantiateItem returns, so
				// identity is the match test.
				return arg0 == arg1;
			}

			
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A new ImageView is built on each call, and FIT_XY stretches the drawable to the
				// page size.
				ImageView imageView = new ImageView(FirstWelcomeActivity.this);
				imageView.setImageResource(mImgIds[position]);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				container.addView(imageView);
				// With four ids, only position 3 gets the click listener.
				if(position==mImgIds.length-1){
					imageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent =new Intent(FirstWelcomeActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
						}
					});
				}
				return imageView;
			}

			@Override
			public int getCount() {
				return mImgIds.length;
			}
		});
	}

	ViewPager first_viewpager;

	@Override
	protected void findViews() {
		first_viewpager = (ViewPager) findViewById(R.id.first_viewpager);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			moveTaskToBack(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onEventMainThread(CodeBean cb) {
		
	}
}
