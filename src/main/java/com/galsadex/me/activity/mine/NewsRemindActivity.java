/*
 * Push-notification toggle: the switch's state is stored under "isOpenMsg" in shared preferences,
 * and each change resumes or stops JPush for the whole application. processLogic restores the
 * stored state into the checkbox.
 */
package com.galsadex.me.activity.mine;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.jpush.android.api.JPushInterface;

import com.galsadex.android.me.R;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.BaseActivity;
import com.galsadex.me.utils.SharePreferenceUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class NewsRemindActivity extends BaseActivity {
    @ViewInject(R.id.remind_switch)
    private CheckBox remind_switch;
    @Override
    public int getResLayoutId () {
        return R.layout.activity_news_remind;
    }
    @Override
    protected void setListener () {
        remind_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
                // Checked stores true and resumes JPush, unchecked stores false and stops it; the
                // application instance is used as context, so the call does not depend on this
                // activity staying alive.
                if (isChecked) {
                    SharePreferenceUtil.setValue(NewsRemindActivity.this, "isOpenMsg", true);
                    JPushInterface.resumePush(MainApplication.getInstance());
                } else {
                    SharePreferenceUtil.setValue(NewsRemindActivity.this, "isOpenMsg", false);
                    JPushInterface.stopPush(MainApplication.getInstance());
                }
            }
        });
    }
    @Override
    protected void processLogic () {
        // A missing key reads as true, so notifications count as on until the user switches them
        // off.
        remind_switch.setChecked(SharePreferenceUtil.getBoolean(this, "isOpenMsg", true));
        
    }
    @Override
    protected void findViews () {
        ViewUtils.inject(this);
    }
    /**
     * The back id finishes the screen; a click arriving from remind_switch would also finish it,
     * separately from the checked-change listener.
     */
    @OnClick({ 2131296534 })
    public void onClick (View v) {
        switch (v.getId()) {
        case R.id.remind_back_btn:
            finish();
            break;
        case R.id.remind_switch:
            finish();
            break;
        default:
            break;
        }
    }
}
