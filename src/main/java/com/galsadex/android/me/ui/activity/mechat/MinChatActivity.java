/*
 * Hosts two chat-list pages in a swipeable pager under a row of title tabs and a pair of radio
 * buttons, and keeps them in step. initViewPager builds the page list, gives it to the pager and
 * then wires the titles, which read that list's size, so it needs the injected views first.
 * Swiping moves the tab indicator and checks the matching radio button, and tapping a title moves
 * the pager to the page stored in its tag. The mark-read button broadcasts code 8192 on the
 * EventBus, and a 4096 event shows a new-message toast.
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
import com.galsadex.android.me.ui.mfragment.mechat.ChatMinFragment;
import com.galsadex.android.me.ui.mfragment.mechat.ChatMinLikeFragment;
import com.galsadex.android.me.ui.myview.tabview.ChatScllorTabView;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 聊天界面
 */
public class MinChatActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    @ViewInject(value = R.id.chat_title_layout)
    private LinearLayout layout;

    @ViewInject(value = R.id.chat_stv)
    private ChatScllorTabView scllorTabView;

    @ViewInject(value = R.id.chat_vp)
    private ViewPager viewPager;

    @ViewInject(value = R.id.chat_rb_like)
    private RadioButton rblike;

    @ViewInject(value = R.id.chat_rb_unlike)
    private RadioButton rbUnLike;

    /**
     * One title per page, taken in order from the first children of the title layout, so title i
     * selects page i.
     */
    private TextView[] titles;

    private ArrayList<Fragment> listFm;

    @Override
    public int getResLayoutId() {

        return R.layout.activity_chat_min;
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

            case 4096:// 消息推送
                MyToastUtils.showToast(this, "你有一条新私信");
                break;
            default:
                break;
        }
    }

    public void initTiles() {
        // Needs listFm filled first, and the title layout must have at least as many children as
        // there are pages, each a TextView, or the cast fails.
        titles = new TextView[listFm.size()];
        for (int i = 0; i < listFm.size(); i++) {
            titles[i] = (TextView) layout.getChildAt(i);
            // The page index is stored here and read back by onClick.
            titles[i].setTag(i);
            titles[i].setOnClickListener(this);
        }
    }

    public void initViewPager() {
        listFm = new ArrayList<>();
        listFm.add(new ChatMinLikeFragment());
        listFm.add(new ChatMinFragment());
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), listFm));
        // With only two pages, a limit of 2 keeps both fragments alive, so switching never
        // rebuilds the other page.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);
        initTiles();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // For example, halfway from page 0 to page 1 this passes 0 and 0.5.
        scllorTabView.setXY(arg0, arg1);
    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                rblike.setChecked(true);
                break;
            case 1:
                rbUnLike.setChecked(true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only title views get this listener, and each carries an Integer tag, so the cast holds.
        viewPager.setCurrentItem((Integer) v.getTag());
    }

    @OnClick({ R.id.chat_un_read, R.id.chat_min_dismiss })
    public void onclick(View v) {
        switch (v.getId()) {
        // 标记已读
            case R.id.chat_un_read:
                // This activity's own handler ignores code 8192.
                EventBus.getDefault().post(new CodeBean(8192));
                break;
            case R.id.chat_min_dismiss:
                finish();
                break;

        }
    }

}
