/*
 * Shows one checkbox that turns message reminders on or off and stores the choice under the
 * shared-preference key "isOpenMsg". The stored value, which defaults to true when the key is
 * absent, sets the checkbox when the screen opens. Each later toggle writes the new state straight
 * back under the same key.
 */
package com.galsadex.android.me.ui.activity.set;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.utils.publics.SharePreferenceUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class NewsRemindActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {


    @ViewInject(R.id.remind_switch)
    private CheckBox remind_switch;

    @Override
    public int getResLayoutId() {
        return R.layout.activity_news_remind;
    }

    @Override
    protected void processLogic() {
        remind_switch.setOnCheckedChangeListener(this);
        // The listener is registered first, so if the stored value differs from the checkbox's
        // current state, this call fires onCheckedChanged and writes that same value back.
        remind_switch.setChecked(SharePreferenceUtil.getBoolean(this,"isOpenMsg",true));
    }

    @Override
    protected void findViews() {
        ViewUtils.inject(this);
    }

    @Override
    public void onEventMainThread(CodeBean code) {

    }

    @OnClick(2131624275)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remind_back_btn:
                finish();
                break;
            case R.id.remind_switch:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Both branches store isChecked as is, so the preference always matches the checkbox
            // after a change.
            if (isChecked){
                SharePreferenceUtil.setValue(this,"isOpenMsg",true);
            }else{
                SharePreferenceUtil.setValue(this,"isOpenMsg",false);
            }
    }
}
