/*
 * Shows a room's red-packet screen with two swipeable pages, one for the anchor and one for the
 * group. processLogic reads the room and owner ids from the launching intent and requests the
 * owner's user info. Only when that request returns code 0 are the user stored, the pager built
 * and the title tabs wired, in that order, because initTiles sizes its array from the fragments
 * that initViewPager creates. Swiping moves the tab indicator and checks the matching radio
 * button, while tapping a title switches the page.
 */
package com.galsadex.android.me.ui.activity.redp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.api.UserApiBean;
import com.galsadex.android.me.bean.UserBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.ui.mfragment.redp.RedpAnchorFragment;
import com.galsadex.android.me.ui.mfragment.redp.RedpGroupFragment;
import com.galsadex.android.me.ui.myview.tabview.ChatScllorTabView;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class RedpActivity extends BaseActivity {

    @Override
    public int getResLayoutId() {
        return R.layout.activity_redp;
    }

    private String roomid; //房间id
    private String owid; //房主id

    @Override
    protected void processLogic() {
        // Both extras are read before the request, because the owner id is the user being looked
        // up and both ids go to the fragments later.
        roomid = getIntent().getStringExtra("roomid");
        owid = getIntent().getStringExtra("owid");
        GetUserInfo(owid);

    }

    @Override
    protected void findViews() {
        // Binds the @ViewInject fields and the @OnClick handler; the pager, layout and radio
        // buttons are null until this runs.
        ViewUtils.inject(this);
    }

    /**
     * Only the back button is registered, and it closes the activity.
     */
    @OnClick({R.id.redp_back_btn})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.redp_back_btn:
                finish();
                break;
        }
    }

    @Override
    public void onEventMainThread(CodeBean code)
    {

    }
////////////////////////////viewpage//////////////////////////////////////////////////////////////

    @ViewInject(R.id.redp_vp)
    private ViewPager viewPager;
    @ViewInject(R.id.redp_title_layout)
    private LinearLayout layout;
    @ViewInject(R.id.redp_stv)
    private ChatScllorTabView scllorTabView;

    @ViewInject(R.id.redp_rb_anthor)
    private RadioButton rbAnthor;
    @ViewInject(R.id.redp_rb_group)
    private RadioButton rbGroup;

    /**
     * Filled only after a successful user-info response, and both the pager adapter and initTiles
     * read it.
     */
    private ArrayList<Fragment> fragments;
    private TextView[] titles;
    /**
     * The owner's data from the response, handed to the anchor fragment.
     */
    private UserEntity user;

    /**
     * 初始化标题栏
     */
    public void initTiles() {
        // Takes one child of the title layout per fragment in order, so the layout needs at least
        // two children and each must be a TextView.
        titles = new TextView[fragments.size()];
        for (int i = 0; i < fragments.size(); i++) {
            titles[i] = (TextView) layout.getChildAt(i);
            // The tag holds the page index, so one listener body maps any title click to its page.
            titles[i].setTag(i);
            titles[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem((Integer) v.getTag());
                }
            });
        }
    }

    /**
     * 初始化ViewPager
     */
    public void initViewPager() {

        fragments = new ArrayList<>();

        // The anchor page receives the owner id, the room id and the fetched user; the group page
        // receives only the room id.
        Fragment fragment1 = new RedpAnchorFragment(owid,roomid,user);
        Fragment fragment2 = new RedpGroupFragment(roomid);

        fragments.add(fragment1);
        fragments.add(fragment2);
        // The adapter serves the fragments list through the support fragment manager.
        viewPager.setAdapter(new MyFragmentPageAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < titles.length; i++) {
                }
                // Page 0 checks the anchor radio button and page 1 checks the group one; any other
                // position changes nothing.
                switch (position) {
                    case 0:
                        rbAnthor.setChecked(true);
                        break;
                    case 1:
                        rbGroup.setChecked(true);

                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Passes the page index and the fractional scroll, so halfway from the first page
                // to the second arrives as 0 and 0.5.
                scllorTabView.setXY(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

    }

    /**
     * A non-static inner class, so it reads the activity's current fragments list for both the
     * item and the count.
     */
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

    ////////////////////////////////////////////网络请求////////////////////////////////////////////////////
    /**
     * 获取用户信息
     */
    private void GetUserInfo(String userid) {
        // The request carries the signed-in user's id and captcha from BaseInfo together with the
        // id of the user being looked up.
        String requestUrl = UserApiBean.requestUserInfo(BaseInfo.UserId, BaseInfo.Captcha, userid);
        HttpUtils.get(
                requestUrl,
                new HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String data) {// 当返回结果时
                        UserBean user1 = JsonUtils.deserialize(data, UserBean.class);
                        int code = user1.getCode();
                        user1.getDescription();
                        // On any nonzero code nothing is built, so the pager stays without an
                        // adapter and the titles stay unwired.
                        if (code == 0) {
                            user = user1.getData();
                            // The pager must be built before the titles, since initTiles reads
                            // fragments.size().
                            initViewPager();
                            initTiles();

                        }

                    }

                    @Override
                    public void onError(String msg) {
                        // A failed request shows the no-network toast after the base handling
                        // runs.
                        super.onError(msg);
                        MyToastUtils.showNoNet(RedpActivity.this);
                    }
                });
    }

}
