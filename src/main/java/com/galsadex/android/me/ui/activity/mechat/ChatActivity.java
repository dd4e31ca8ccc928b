/*
 * Hosts two chat pages in a ViewPager: ChatLikeFragment at index 0 and ChatFragment at index 1.
 * The children of chat_title_layout act as tabs. While pages scroll, ChatScllorTabView receives
 * the position and fraction, and a selected page checks its radio button. Tapping a title jumps to
 * the page stored in its tag. A CodeBean with code 4096 shows a toast, and the unread button posts
 * a CodeBean with code 8192.
 */
package com.galsadex.android.me.ui.activity.mechat;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.ui.adapter.FragmentAdapter;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.ui.mfragment.mechat.ChatFragment;
import com.galsadex.android.me.ui.mfragment.mechat.ChatLikeFragment;
import com.galsadex.android.me.ui.myview.tabview.ChatScllorTabView;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ChatActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	@ViewInject(R.id.chat_vp)
	private ViewPager viewPager;
	@ViewInject(R.id.chat_title_layout)
	private LinearLayout layout;
	@ViewInject(R.id.chat_stv)
	private ChatScllorTabView scllorTabView;
	@ViewInject(R.id.chat_rb_unlike)
	private RadioButton rbUnLike;
	@ViewInject(R.id.chat_rb_like)
	private RadioButton rblike;
	/**
	 * Entry i is child i of chat_title_layout and is the title for page i.
	 */
	private TextView[] titles;
	private ArrayList<Fragment> listFm;

	@Override
	public int getResLayoutId() {
		return R.layout.activity_chat;
	}

	@Override
	protected void findViews() {
		ViewUtils.inject(this);
	}

	@Override
	protected void processLogic() {
		initViewPager();
	}

	@Override
	public void onEventMainThread(CodeBean code) {
		switch (code.getCode()) {
		case 4096:
			MyToastUtils.showToast(this, "你有一条新私信");
			break;
		}
	}

	public void initTiles() {
		// Needs listFm filled first, and the layout must have at least that many children, each a
		// TextView; otherwise the cast or the setTag call throws.
		titles = new TextView[listFm.size()];
		int itemCount = listFm.size();
		for (int i = 0; i < itemCount; i++) {
			titles[i] = (TextView) layout.getChildAt(i);
			// The Integer tag is the page index that onClick reads back.
			titles[i].setTag(i);
			titles[i].setOnClickListener(this);
		}
	}

	public void initViewPager() {
		listFm = new ArrayList<Fragment>();
		Fragment chatLikeFragment = new ChatLikeFragment();
		Fragment chatFragment = new ChatFragment();
		// The order of adding fixes the page indexes: ChatLikeFragment is 0 and ChatFragment is 1.
		listFm.add(chatLikeFragment);
		listFm.add(chatFragment);
		viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(),
				listFm));
		// With only two pages, a limit of 2 keeps both fragments alive while the user switches
		// between them.
		viewPager.setOffscreenPageLimit(2);
		viewPager.addOnPageChangeListener(this);
		initTiles();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// position is the left page and positionOffset the fraction scrolled, e.g. halfway from
		// page 0 to page 1 passes (0, 0.5).
		scllorTabView.setXY(position, positionOffset);
	}

	@Override
	public void onPageSelected(int arg0) {
		// Page 0 checks rblike and page 1 checks rbUnLike; any other index changes nothing.
		switch (arg0) {
		case 0:
			rblike.setChecked(true);
			break;
		case 1:
			rbUnLike.setChecked(true);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the title views get this listener, and each carries its Integer index tag from
		// initTiles.
		viewPager.setCurrentItem((Integer) v.getTag());
	}

	@OnClick({ R.id.chat_back_btn, R.id.chat_un_read })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.chat_back_btn:
			finish();
			break;
		case R.id.chat_un_read:
			// This activity's own onEventMainThread reacts only to code 4096, not to the 8192 it
			// posts.
			EventBus.getDefault().post(new CodeBean(8192));
			break;
		}
	}
}
