package com.galsadex.me.mfragment.hall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.SearchActivity;
import com.galsadex.me.activity.chat.ChatActivity;
import com.galsadex.me.bean.ChatInfo;
import com.galsadex.me.mfragment.BaseFragment;
import com.galsadex.me.mview.HallScllorTabView;
import com.galsadex.me.utils.MyToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Hall screen with four swipeable pages, kept in step with a title strip, a row of radio buttons
 * and a sliding indicator.
 */
public class HallFragment extends BaseFragment {

    @ViewInject(R.id.hall_sv)
    private HallScllorTabView scllorTabView;
    @ViewInject(R.id.hall_rb_hot)
    private RadioButton rbHot;

    @ViewInject(R.id.hall_rb_new)
    private RadioButton rbNew;
    @ViewInject(R.id.hall_rb_star)
    private RadioButton rbstar;
    @ViewInject(R.id.hall_vp)
    private ViewPager viewPager;
    @ViewInject(R.id.hall_search_btn)
    private ImageView imSearch;
    @ViewInject(R.id.hall_rb_like)
    private RadioButton rbLike;

    private ArrayList<Fragment> fragments;
    private LinearLayout layout;
    private TextView[] titles;
    @ViewInject(R.id.hall_unread)
    private ImageView hall_unread;

    /**
     * Search and chat act only while MainApplication.ISNETCONTEXT is true. Otherwise a toast is
     * shown and intent stays null, so no activity starts.
     */
    @OnClick({R.id.hall_search_btn, R.id.hall_btn_chat})
    public void onclick(View view) {
        Intent intent = null;
        if (MainApplication.ISNETCONTEXT) {
            switch (view.getId()) {
                case R.id.hall_search_btn:
                    // 搜索
                    intent = new Intent(getActivity(), SearchActivity.class);

                    break;
                case R.id.hall_btn_chat:
                    // 聊天消息
                    ChatInfo chatInfo = new ChatInfo(4369);
                    EventBus.getDefault().post(chatInfo);
                    hall_unread.setVisibility(View.GONE);
                    intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("theme", "0");
                    break;
            }
        } else {
            MyToastUtils.showToast(getActivity(), "网络异常");
        }
        if (intent != null) {
            startActivity(intent);
        }

    }

    /**
     * Delivered on the main thread by EventBus because of the onEventMainThread name, so views can
     * be touched here. Only state 4368 shows the unread badge; every other state hides it.
     */
    public void onEventMainThread(ChatInfo chatInfo) {
        if (chatInfo.getState() == 4368) {
            hall_unread.setVisibility(View.VISIBLE);
        } else {
            hall_unread.setVisibility(View.GONE);
        }

    }

    @Override
    protected void getSaveData(Bundle savedInstanceState) {
    }

    @Override
    protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hall, null);

        return view;
    }

    @Override
    protected void findViews(View view) {
        layout = (LinearLayout) view.findViewById(R.id.layout_title);
        // Injection must come before register and initViewPager, which use injected fields such as
        // hall_unread and viewPager. An event arriving earlier would hit a null view.
        ViewUtils.inject(this, view);
        EventBus.getDefault().register(this);
        // Must run before initTiles, which sizes the titles array from fragments.
        initViewPager();
        initTiles();
    }

    public void initTiles() {

        // layout_title needs at least fragments.size() children, each a TextView. Child i opens
        // page i.
        titles = new TextView[fragments.size()];
        for (int i = 0; i < fragments.size(); i++) {
            titles[i] = (TextView) layout.getChildAt(i);
            // The tag carries the page index that the click listener reads back.
            titles[i].setTag(Integer.valueOf(i));
            titles[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem((Integer) v.getTag());
                }
            });
        }
    }

    public void initViewPager() {

        fragments = new ArrayList<>();
        Fragment fragment_hot = new HotFragment();
        Fragment fragment_like = new LikeFragment();
        Fragment fragment_fresh = new NewestFragment();
        Fragment fragment_star = new StarFragment();

        // Insertion order fixes the page indices: 0 Like, 1 Hot, 2 Newest, 3 Star. The switch in
        // onPageSelected and the title children must follow the same order.
        fragments.add(fragment_like);
        fragments.add(fragment_hot);
        fragments.add(fragment_fresh);
        fragments.add(fragment_star);
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        MyFragmentPageAdapter adapter = new MyFragmentPageAdapter(getChildFragmentManager());

        viewPager.setAdapter(adapter);
        // With four pages, a limit of 4 keeps every page alive, so switching tabs never recreates
        // one.
        viewPager.setOffscreenPageLimit(4);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Position plus fraction lets the indicator follow the finger during a drag. For
                // example, 1 and 0.5 is halfway between pages 1 and 2.
                scllorTabView.setXY(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        rbLike.setChecked(true);
                        break;
                    case 1:
                        rbHot.setChecked(true);
                        break;
                    case 2:
                        rbNew.setChecked(true);
                        break;
                    case 3:
                        rbstar.setChecked(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

        viewPager.arrowScroll(View.FOCUS_FORWARD);
    }

    public class MyFragmentPageAdapter extends FragmentPagerAdapter {
        public MyFragmentPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


}
