/*
 * Two-page screen of the current user's lives: page 0 is a list fragment and page 1 a big-picture
 * fragment, both built for MainApplication.UserId. Tapping a title view jumps to its page, the
 * radio buttons follow the selected page, and the scroll tab view follows the drag offset.
 * initViewPager must run before initTiles, because the title array is sized from the fragments
 * list.
 */
package com.galsadex.me.activity.mine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.BaseActivity;
import com.galsadex.me.bean.UserLiveEntity;
import com.galsadex.me.mfragment.mine.MineLiveBigPFragment;
import com.galsadex.me.mfragment.mine.MineLiveListFragment;
import com.galsadex.me.mview.ChatScllorTabView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class MineLiveActivity extends BaseActivity {
    MineLiveBigPFragment fragmentBig;
    MineLiveListFragment fragmentlive;
    @ViewInject(R.id.live_btn_layout)
    private LinearLayout layout;
    @ViewInject(R.id.live_fm)
    private ViewPager viewPager;
    @ViewInject(R.id.live_btn_stv)
    private ChatScllorTabView scllorTabView;
    @ViewInject(R.id.live_btn_list)
    private RadioButton userhone_min;
    @ViewInject(R.id.live_btn_big)
    private RadioButton userhone_big;
    /**
     * Page order used by the adapter, the titles and the radio switch: index 0 is the list
     * fragment, index 1 the big fragment.
     */
    private ArrayList<Fragment> fragments;
    String nickname;
    private TextView[] titles;
    List<UserLiveEntity> newlives;
    @Override
    public int getResLayoutId () {
        return R.layout.activity_mine_live;
    }
    @Override
    protected void setListener () {

    }
    @Override
    protected void processLogic () {
        initViewPager();
        initTiles();
    }
    @Override
    protected void findViews () {
        ViewUtils.inject(this);
    }
    @OnClick({ R.id.live_back_btn })
    public void onClick (View v) {
        switch (v.getId()) {
        case R.id.live_back_btn:
            finish();
            break;
        default:
            break;
        }
    }
    /**
     * Takes the first fragments.size() children of the button layout as TextViews and tags each
     * with its index; a tap reads the tag back and selects that page. A child that is not a
     * TextView throws ClassCastException here.
     */
    public void initTiles () {
        titles = new TextView[fragments.size()];
        for (int i = 0; i < fragments.size(); i++) {
            titles[i] = (TextView) layout.getChildAt(i);
            titles[i].setTag(i);
            titles[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    int index = (Integer) v.getTag();
                    viewPager.setCurrentItem(index);

                }
            });
        }
    }
    public void initViewPager () {
        fragments = new ArrayList<Fragment>();
        fragmentBig = new MineLiveBigPFragment(MainApplication.UserId, this, 0);
        fragmentlive = new MineLiveListFragment(this, MainApplication.UserId, 0);
        fragments.add(fragmentlive);
        fragments.add(fragmentBig);
        // ViewPager raises limits below 1 to its default of 1, so with two pages both fragments
        // stay created.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(new MyFragmentPageAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected (int position) {
                for (int i = 0; i < titles.length; i++) {

                }
                // Keeps the radio buttons in step with the page, whether it changed by swiping or
                // by a title tap.
                switch (position) {
                case 0:
                    userhone_min.setChecked(true);
                    break;
                case 1:
                    userhone_big.setChecked(true);
                    break;
                default:
                    break;
                }

            }

            @Override
            public void onPageScrolled (int arg0, float arg1, int arg2) {
                // Forwards the left page index and the fraction scrolled; halfway from page 0 to
                // page 1 gives (0, 0.5), so the indicator tracks the finger.
                scllorTabView.setXY(arg0, arg1);

            }

            @Override
            public void onPageScrollStateChanged (int arg0) {
            }
        });
    }
    /**
     * Serves the fragments list directly; FragmentPagerAdapter keeps created fragments in the
     * manager and calls getItem only for a page whose fragment does not exist yet.
     */
    public class MyFragmentPageAdapter extends FragmentPagerAdapter {
        public MyFragmentPageAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem (int position) {
            return fragments.get(position);
        }
        @Override
        public int getCount () {
            return fragments.size();
        }
    }
}
