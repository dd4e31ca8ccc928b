/*
 * Shows a two-page pager for sending red packets, with one page built for the user given by the
 * "owid" extra and one for the room. processLogic reads the room and owner ids, then fetches that
 * user's profile. Only when the reply has code 0 are the pages built, and the title tabs wired
 * after them. Swiping moves the ChatScllorTabView indicator and checks the matching radio button.
 * Tapping a title TextView jumps to its page.
 */
package com.galsadex.me.activity.live;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.UserApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.BaseActivity;
import com.galsadex.me.bean.UserBean;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.mfragment.RedP.RedpAnchorFragment;
import com.galsadex.me.mfragment.RedP.RedpGroupFragment;
import com.galsadex.me.mview.ChatScllorTabView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

import java.util.ArrayList;

/**
 * 发红包
 */

public class RedpActivity extends BaseActivity {

    /**
     * The views are filled by ViewUtils.inject in findViews, so they are null before that runs.
     */
    @ViewInject(R.id.redp_vp)
    private ViewPager viewPager;
    @ViewInject(R.id.redp_rb_anthor)
    private RadioButton rbAnthor;
    @ViewInject(R.id.redp_rb_group)
    private RadioButton rbGroup;
    @ViewInject(R.id.redp_title_layout)
    private LinearLayout layout;
    @ViewInject(R.id.redp_stv)
    private ChatScllorTabView scllorTabView;

    /**
     * Holds one title view per fragment, taken from the children of layout in index order, and it
     * is set only by initTiles.
     */
    private TextView[] titles;
    /**
     * The fetched profile is handed to the anchor fragment, so the pager cannot be built until the
     * profile arrives.
     */
    private UserEntity user;
    private String owid;
    private String roomid;

    @Override
    protected void findViews() {
        ViewUtils.inject(this);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.activity_redp;
    }

    @Override
    protected void setListener() {

    }

    @OnClick({R.id.redp_back_btn})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.redp_back_btn:
                finish();
                break;
        }
    }

    @Override
    protected void processLogic() {
        roomid = getIntent().getStringExtra("roomid");
        owid = getIntent().getStringExtra("owid");
        // The pager and the tabs are built inside the success callback, so if the request fails or
        // the code is not 0 the screen stays empty.
        GetUserInfo(owid);

    }

    private ArrayList<Fragment> fragments;

    public void initTiles() {
        // This must run after initViewPager, because the array is sized from fragments. The layout
        // also needs a TextView child for each fragment, two here, or the cast or setTag fails.
        titles = new TextView[fragments.size()];
        for (int i = 0; i < fragments.size(); i++) {
            titles[i] = (TextView) layout.getChildAt(i);
            // The tag stores the page index, so one listener shape can switch to the right page.
            titles[i].setTag(i);
            titles[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currItem = (Integer) v.getTag();

                    viewPager.setCurrentItem(currItem);
                }
            });
        }
    }

    public void initViewPager() {

        fragments = new ArrayList<Fragment>();
        // The add order sets the page index: anchor is 0 and group is 1, and onPageSelected relies
        // on this mapping.
        Fragment anchor = new RedpAnchorFragment(owid, roomid,user);
        Fragment group = new RedpGroupFragment(roomid);
        fragments.add(anchor);
        fragments.add(group);

        viewPager.setAdapter(new MyFragmentPageAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                for (int i = 0; i < titles.length; i++) {
                }
                // Page 0 checks rbAnthor and page 1 checks rbGroup, while any other index leaves
                // both buttons as they are.
                switch (arg0) {
                    case 0:
                        rbAnthor.setChecked(true);
                        break;
                    case 1:
                        rbGroup.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // The indicator follows the finger. For example, halfway from page 0 to page 1
                // this passes (0, 0.5f).
                scllorTabView.setXY(arg0, arg1);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    /**
     * The adapter reads the activity's fragments list directly, so that list must be filled before
     * setAdapter.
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

    private void GetUserInfo(String userid) {

        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
        String url = UserApiBean.requestUserInfo(MainApplication.IPhone, MainApplication.Captcha, userid);
        HttpRequestCallBack<UserBean> requestCallback = new HttpRequestCallBack<UserBean>(new JsonParser(), UserBean.class) {

            @Override
            protected void handleResult(HttpResponseInfo<UserBean> info) {
                UserBean thisBean = info.result;
                int code = thisBean.getCode();
                thisBean.getDescription();
                // Only code 0 counts as success, and any other code is ignored without a message.
                if (code == 0) {
                    user = thisBean.getData();
                    initViewPager();
                    initTiles();

                }
            }

            @Override
            protected void handleError(HttpException error, String msg) {
                // A network failure only shows the message, and no retry is made.
                Toast.makeText(RedpActivity.this, msg, Toast.LENGTH_SHORT).show();

            }
        };
        HttpRequestParams requestParams = new HttpRequestParams(method, url, requestCallback);
        com.torrevan.framework.http.request.HttpRequest.send(requestParams);
    }
}
