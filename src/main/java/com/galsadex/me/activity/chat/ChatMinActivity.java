/*
 * Shows a compact pair of chat-list fragments in a ViewPager, with title TextViews, two radio
 * buttons and a scroll indicator tied to the pager. The window finishes on an outside touch.
 * findViews reads the "ownerId" extra before processLogic runs, and initViewPager hands it to both
 * fragments in one shared Bundle. initTiles then binds each title to its page. The unread button
 * posts an UnRead event on the default EventBus.
 */
package com.galsadex.me.activity.chat;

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
import com.galsadex.me.bean.event.UnRead;
import com.galsadex.me.mfragment.chat.MinFridFragment;
import com.galsadex.me.mfragment.chat.MinFridLikeFragment;
import com.galsadex.me.mview.ChatScllorTabView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ChatMinActivity extends FragmentActivity {
	@ViewInject(R.id.chat_vp)
	private ViewPager viewPager;
	String ownerId;
	private TextView []titles;
	@ViewInject(R.id.chat_rb_like)
	private RadioButton rblike;
	@ViewInject(R.id.chat_rb_unlike)
	private RadioButton rbUnLike;
	@ViewInject(R.id.chat_stv)
	private ChatScllorTabView scllorTabView;
	@ViewInject(R.id.chat_title_layout)
	private LinearLayout layout;
	String theme;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A touch outside the window's bounds finishes the activity. This takes effect when it is
		// shown as a floating, dialog-style window.
		setFinishOnTouchOutside(true);
		setContentView(R.layout.activity_chat_min);
		
		findViews();
		processLogic();
		

	}

	protected void setListener() {

	}

	protected void processLogic() {
		initViewPager();
		initTiles();
	}

	protected void findViews() {
		ViewUtils.inject(this);
		// Read here, because onCreate calls findViews before processLogic and initViewPager needs
		// ownerId already set.
		ownerId = getIntent().getStringExtra("ownerId");
	}

	
	 @OnClick({R.id.chat_min_dismiss,R.id.unread_min})
	    public void onclick(View v){
		  
		   // Acts without any network check, and an id matching no case is ignored.
		   switch (v.getId()) {
		case R.id.chat_min_dismiss:
			finish();
			break;
		case R.id.unread_min:
			EventBus.getDefault().post(new UnRead());
			break;
		   }
	    }

	
	private ArrayList<Fragment> fragments;
	public void initTiles(){
		titles = new TextView[fragments.size()];
		for (int i = 0; i < fragments.size(); i++) {
			// Child i of the title layout is bound to page i, so the layout needs at least one
			// TextView child per fragment.
			titles[i] = (TextView) layout.getChildAt(i);
			titles[i].setTag(i);
			titles[i].setOnClickListener(new View.OnClickListener() {
					@Override
				public void onClick(View v) {
					
					// The tag holds the page index. Tapping the first title, tag 0, shows
					// MinFridLikeFragment.
					viewPager.setCurrentItem((Integer)v.getTag());
				}
			});
		}
		
		
	}
	public void initViewPager() {
		fragments = new ArrayList<Fragment>();
		// One Bundle is shared by both fragments. If the extra is missing, it holds a null
		// "ownerId".
		Bundle bundle = new Bundle();
		String strValue=ownerId;
		bundle.putString("ownerId", strValue);
		// Page 0 is MinFridLikeFragment and page 1 is MinFridFragment, which onPageSelected maps
		// to rblike and rbUnLike.
		Fragment fragment1 = new MinFridLikeFragment();
		Fragment fragment2 = new MinFridFragment();
		fragment1.setArguments(bundle);
		fragment2.setArguments(bundle);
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
				
				 // Forwards the left page index and scroll fraction; halfway between the pages
				 // gives setXY(0, 0.5).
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
			// The pager asks only for positions 0 to getCount() - 1, so the index is always valid.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}
 
}
