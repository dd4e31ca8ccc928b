/*
 * Shows two chat-list fragments in a ViewPager, with a row of title TextViews, two radio buttons
 * and a scroll indicator view that all follow the pager. onCreate injects the views and then
 * builds the pager before the titles, because initTiles sizes its title array from the fragments
 * list that initViewPager creates. The back and unread buttons act only while
 * MainApplication.ISNETCONTEXT is true. The unread button posts an UnRead event on the default
 * EventBus for whichever subscribers are registered.
 */
package com.galsadex.me.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.MainApplication;
import com.galsadex.me.bean.event.UnRead;
import com.galsadex.me.mfragment.chat.FridFragment;
import com.galsadex.me.mfragment.chat.FridLikeFragment;
import com.galsadex.me.mview.ChatScllorTabView;
import com.galsadex.me.utils.MyToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ChatActivity extends FragmentActivity {
	@ViewInject(R.id.chat_vp)
	private ViewPager viewPager;
	
	private TextView []titles;
	@ViewInject(R.id.chat_rb_like)
	private RadioButton rblike;
	@ViewInject(R.id.chat_rb_unlike)
	private RadioButton rbUnLike;
	@ViewInject(R.id.chat_stv)
	private ChatScllorTabView scllorTabView;
	@ViewInject(R.id.chat_title_layout)
	private LinearLayout layout;
	@ViewInject(R.id.chat_un_read)
	private TextView un_read;
	String theme;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		// ViewUtils.inject has to run first, because processLogic uses the injected viewPager,
		// layout, radio buttons and indicator, which are null before injection.
		findViews();
		processLogic();

	}

	protected void setListener() {

	}

	protected void processLogic() {
		// initViewPager must come before initTiles, since initTiles reads fragments.size() and
		// fragments is assigned only in initViewPager.
		initViewPager();
		initTiles();
	}

	protected void findViews() {
		ViewUtils.inject(this);

	}
	 @OnClick({R.id.chat_back_btn,R.id.chat_un_read})
	    public void onclick(View v){
	    	// When the flag is false, either button only shows a toast and does nothing else.
	    	if (!MainApplication.ISNETCONTEXT) {
				MyToastUtils.showToast(this, "网络异常");
			}else{
				  switch (v.getId()) {
				case R.id.chat_back_btn:
					finish();
					break;
				case R.id.chat_un_read:
					EventBus.getDefault().post(new UnRead());
					break;

				default:
					break;
				}
			}
		  
		 
	    }

	
	private ArrayList<Fragment> fragments;
	public void initTiles(){
		// This expects the title layout to have at least one TextView child per fragment, and
		// child i is bound to page i.
		titles = new TextView[fragments.size()];
		for (int i = 0; i < fragments.size(); i++) {
			titles[i] = (TextView) layout.getChildAt(i);
			// The index is stored as the view's tag so one listener body can tell which page to
			// open. For example, the second title has tag 1 and shows the FridFragment page.
			titles[i].setTag(i);
			titles[i].setOnClickListener(new View.OnClickListener() {
					@Override
				public void onClick(View v) {
					
					viewPager.setCurrentItem((Integer)v.getTag());
				}
			});
		}
		
		
	}
	public void initViewPager() {
		fragments = new ArrayList<Fragment>();
		
		// Page 0 is FridLikeFragment and page 1 is FridFragment, and onPageSelected maps these
		// positions to rblike and rbUnLike.
		Fragment fragment1 = new FridLikeFragment();
		Fragment fragment2 = new FridFragment();
		fragments.add(fragment1);
		fragments.add(fragment2);
		viewPager.setAdapter(new MyFragmentPageAdapter(
				getSupportFragmentManager()));
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				for (int i = 0; i < titles.length; i++) {
				}
				switch (arg0) {
				case 0:
					rblike.setChecked(true);
					break;
				case 1:
				rbUnLike.setChecked(true);
				
				default:
					break;
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
				 // Passes the left page index and the fraction scrolled toward the next page, so
				 // the indicator can sit between tabs. Halfway from page 0 to page 1 gives
				 // setXY(0, 0.5).
				 scllorTabView.setXY(arg0, arg1);
				    
			}

			

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			
			
		});
	}

	public class MyFragmentPageAdapter extends FragmentPagerAdapter {

		public MyFragmentPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions come from the pager and range from 0 to getCount() - 1, so the position is
			// always a valid index into fragments.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
	}
 
}
