/*
 * Edits the nickname of BaseInfo.base_user. On save, the input has its spaces stripped and is
 * checked for emptiness, length and one reserved word. It is then sent base64-encoded through
 * ModleChangeUserInfo, which reports progress to the handler through message codes. The handler
 * locks the save button while the request runs. On success it writes the submitted name into the
 * shared user and closes; on failure it unlocks the button again.
 */
package com.galsadex.android.me.ui.activity.set;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galsadex.android.me.MainApplication;
import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.model.mine.ModleChangeUserInfo;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.utils.httputil.NetWorkUtils;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.galsadex.android.me.utils.publics.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：修改昵称
 */
public class SetNameActivity extends BaseActivity {

    @ViewInject(R.id.setname_save)
    private TextView setname_save;
    @ViewInject(R.id.setname_back_btn)
    private TextView setname_back_btn;
    @ViewInject(R.id.setname_clean)
    private ImageButton setname_clean;
    @ViewInject(R.id.setname_ed)
    private EditText setname;
    private UserEntity user;
    private String name;
    /**
     * Set in SaveInfo and read only on success, so the stored name is the one actually submitted,
     * even if the clear button resets name while the request is in flight.
     */
    private String pendingName;

    /***
     * 修改数据请求**/
    private ModleChangeUserInfo modle;
    /**
     * The handler acts only on these what values: loading 1, success 0, failure -1; other codes
     * are ignored.
     */
    private final int CHANGELOADING = 1;
    private final int CHANGESUCCESS = 0;
    private final int CHANGEFA = -1;

    @Override
    public int getResLayoutId() {
        return R.layout.activity_set_name;
    }

    @Override
    protected void processLogic() {
        modle = new ModleChangeUserInfo();
        user = BaseInfo.base_user;
        name = user.getName();
        setname.setText(name);
        setname_save.setClickable(true);
    }

    @Override
    protected void findViews() {
        ViewUtils.inject(this);
    }

    @Override
    public void onEventMainThread(CodeBean code) {

    }

    @OnClick({R.id.setname_back_btn, R.id.setname_save, R.id.setname_clean})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setname_back_btn:
                finish();
                break;
            case R.id.setname_save:
                if (NetWorkUtils.isConnected(getApplicationContext())) {
                    // Removes ASCII spaces anywhere in the text, e.g. " a b " becomes "ab"; other
                    // whitespace inside is kept.
                    name = setname.getText().toString().trim();
                    name = name.replace(" ", "");
                    if ("".equalsIgnoreCase(name) || name.length() <= 0) {
                        MyToastUtils.showToast(this, "姓名不能为空");
                        return;
                    }
                    // Length counts UTF-16 chars after stripping, so 30 Chinese characters pass
                    // and 31 are rejected.
                    if (name.length() > 30) {
                        MyToastUtils.showToast(this, "昵称不能超过30位");
                        return;
                    }

                    // The reserved name is compared after stripping, so "直播 消息" is also refused.
                    if ("直播消息".equalsIgnoreCase(name)) {
                        MyToastUtils.showToast(this, "此昵称不可用");
                        return;
                    }
                    // The success branch of the handler uses the name passed here when it updates
                    // the user.
                    SaveInfo(name);
                } else {
                    // The toast uses the application context; nothing is sent when there is no
                    // connection.
                    MyToastUtils.showToast(MainApplication.getInstance(), "设置失败,请检查网络");
                }
                break;
            case R.id.setname_clean:
                name = "";
                setname.setText("");
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHANGELOADING:
                    setname_save.setText("请稍后");
                    // Disabling clicks stops a second save from being sent while the first is
                    // pending.
                    setname_save.setClickable(false);
                    break;
                case CHANGESUCCESS:
                    // Updates the same object that base_user already refers to, then reassigns it,
                    // so the profile screen's onResume shows the new name.
                    user.setName(pendingName);
                    BaseInfo.base_user = user;
                    finish();
                    MyToastUtils.showToast(SetNameActivity.this, "修改成功");
                    break;
                case CHANGEFA:
                    setname_save.setText("保存");
                    // Re-enables the button so the user can retry after a failure.
                    setname_save.setClickable(true);
                    MyToastUtils.showToast(SetNameActivity.this, "修改失败");
                    break;
            }
        }

    };

    private void SaveInfo(String n) {
        pendingName = n;
        Map<String, String> map = new HashMap<>();
        // Only the name field is sent, encoded by StringUtils.SetBase64Name; the local user keeps
        // the plain text.
        map.put("name", StringUtils.SetBase64Name(n));
        modle.ChangeNetUserInfo(map, handler);
    }

}
