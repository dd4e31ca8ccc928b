/*
 * Edits the profession of BaseInfo.base_user and shows how many of 14 characters remain. The
 * counter is set once from the starting text and then adjusted by beforeTextChanged for every
 * edit. On save, the text is rejected and cleared if it contains emoji or if StringUtils.IsNoTeShu
 * returns true; otherwise it is sent unencoded through ModleChangeUserInfo. The handler then
 * mirrors the name editor: it locks the button while loading, and on success stores the text in
 * the shared user and closes.
 */
package com.galsadex.android.me.ui.activity.set;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.model.mine.ModleChangeUserInfo;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.galsadex.android.me.utils.publics.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：修改职业
 */
public class SetProFessionActivity extends BaseActivity implements TextWatcher {

    @ViewInject(R.id.setpro_save)
    private TextView setpro_save;
    @ViewInject(R.id.setpro_back_btn)
    private TextView setpro_back_btn;
    @ViewInject(R.id.setpro_num)
    private TextView setpro_num;
    @ViewInject(R.id.setpro_ed)
    private EditText setpro;
    private UserEntity user;
    private String pro;
    private ModleChangeUserInfo modle;
    private final int CHANGELOADING = 1;
    private final int CHANGESUCCESS = 0;
    private final int CHANGEFA = -1;
    /**
     * Counts down from 14; after the initial setup it equals 14 minus the text's current length.
     */
    private int zong = 14;

    @Override
    public int getResLayoutId() {
        return R.layout.activity_set_profession;
    }

    @Override
    protected void processLogic() {
        modle = new ModleChangeUserInfo();
        user = BaseInfo.base_user;
        pro = (user.getProfession());
        // A null profession becomes "" so the length math below works.
        if (user.getProfession() == null) {
            pro = "";
        }
        setpro.setText(pro);
        // The listener is added after setText, so the initial text is not seen by the watcher and
        // is subtracted once below instead.
        setpro.addTextChangedListener(this);
        // For example a 5-character profession leaves zong at 9.
        zong -= pro.length();
        setpro_num.setText(zong + "");
    }

    @Override
    protected void findViews() {
        ViewUtils.inject(this);
    }

    @Override
    public void onEventMainThread(CodeBean code) {

    }

    @OnClick({R.id.setpro_back_btn, R.id.setpro_save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setpro_back_btn:
                finish();
                break;
            case R.id.setpro_save:
                SaveInfo();
                break;
        }
    }

    private void SaveInfo() {
        pro = setpro.getText().toString();
        if (StringUtils.containsEmoji(pro)) {
            MyToastUtils.showToast(this, "请输入正确信息");
            pro = "";
            // Clearing the field fires beforeTextChanged, which adds the removed length back, so
            // the counter returns to 14.
            setpro.setText("");
            return;
        }
        if (StringUtils.IsNoTeShu(pro)) {
            MyToastUtils.showToast(this, "请输入正确信息");
            pro = "";
            setpro.setText("");
            return;
        }
        Map<String, String> userinfomap = new HashMap<String, String>();
        // Sent as plain text, unlike the nickname, which is base64-encoded.
        userinfomap.put("profession", pro);
        modle.ChangeNetUserInfo(userinfomap, handler);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHANGELOADING:
                    setpro_save.setText("请稍后");
                    setpro_save.setClickable(false);
                    break;
                case CHANGESUCCESS:
                    // Uses pro as read in SaveInfo, which is the value that was sent.
                    user.setProfession(pro);
                    BaseInfo.base_user = user;
                    finish();
                    MyToastUtils.showToast(SetProFessionActivity.this, "修改成功");
                    break;
                case CHANGEFA:
                    setpro_save.setText("保存");
                    setpro_save.setClickable(true);
                    MyToastUtils.showToast(SetProFessionActivity.this, "修改失败");
                    break;
            }
        }

    };

    /**
     * Each edit replaces count chars with after chars, so typing one char (count 0, after 1) takes
     * 1 off, and deleting two (count 2, after 0) adds 2 back.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //增加的是负数，删除的是正数
        //第一个是原来的长度，怎么变
        zong -= (after - count);
        setpro_num.setText(zong + "");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
