/*
 * Sends a red-packet gift to one receiver. processLogic shows the receiver's name, sex icon and
 * avatar, wires the listeners, and then fetches the sender's coin balance. The whole-coin balance
 * caps the count field and is handed to the recharge screen. The send button validates the count
 * and calls SendGift, which on success posts a CodeBean on the default EventBus, hides the
 * keyboard and finishes the host activity. orid, liveid and user come from the constructor or the
 * saved state, and must be set before processLogic runs.
 */
package com.galsadex.android.me.ui.mfragment.redp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.api.GiftApiBean;
import com.galsadex.android.me.api.UserApiBean;
import com.galsadex.android.me.bean.BaseBean;
import com.galsadex.android.me.bean.ChatMessageBean;
import com.galsadex.android.me.bean.UserBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.ui.activity.mine.MineAccountActivity;
import com.galsadex.android.me.ui.activity.redp.RedpActivity;
import com.galsadex.android.me.ui.mfragment.BaseFragment;
import com.galsadex.android.me.utils.bitmap.PicassoUtils;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.ClickUtil;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

/**
 * 主播单人红包发放
 */
public class RedpAnchorFragment extends BaseFragment {
    @ViewInject(R.id.redp_anthor_iv_preson)
    private ImageView redp_anthor_iv_preson;
    @ViewInject(R.id.redp_anthor_tv_preson)
    private TextView redp_anthor_tv_preson;
    @ViewInject(R.id.redp_anthor_sex)
    private ImageView redp_anthor_sex;
    @ViewInject(R.id.redp_anthor_notes_edit)
    private EditText notes_edit;
    @ViewInject(R.id.redp_anthor_tv_nums)
    private EditText tv_nums;
    @ViewInject(R.id.redp_anthor_btn_send)
    private TextView tvSend;
    @ViewInject(R.id.redp_anthor_xiaomifeng)
    private TextView redp_anthor_xiaomifeng;
    @ViewInject(R.id.redp_anthor_chongzhi)
    private Button group_chongzhi;

    /**
     * Receiver id, live id and receiver shown on the page are set by the three-argument
     * constructor and kept in the saved state; processLogic reads user.
     */
    private  String orid;
    private  String liveid;
    private  UserEntity user;
    /**
     * Whole-coin balance: chinesecoin divided by 100 with integer division, so 1250 becomes 12. It
     * stays 0 until GetUserInfo succeeds, and it is the bound the count field is clamped to.
     */
    private int chinamoney;
    /**
     * Balance exactly as the server returned it, in hundredths.
     */
    private int chinesecoin;

    /**
     * Only defers to super; this fragment posts to EventBus but never registers, so there is
     * nothing to unregister.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Arguments are kept in fields and in the saved state rather than in arguments, hence the
     * ValidFragment suppression.
     */
    @SuppressLint("ValidFragment")
    public RedpAnchorFragment(String orid, String liveid,UserEntity user) {
        this.orid = orid;
        this.liveid = liveid;
        this.user = user;
    }

    /**
     * Leaves every field unset; when the system recreates the fragment through this constructor,
     * getSaveData refills the fields from the saved state.
     */
    @SuppressLint("ValidFragment")
    public RedpAnchorFragment() {
    }

    @Override
    protected void getSaveData(Bundle savedInstanceState) {
        // Restores only while user is still null, so values passed to the three-argument
        // constructor are not overwritten. The keys must match the ones written in
        // onSaveInstanceState.
        if (user == null && savedInstanceState != null) {
            orid = savedInstanceState.getString("orid");
            liveid = savedInstanceState.getString("liveid");
            user = (UserEntity) savedInstanceState.getSerializable("user");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("orid", orid);
        outState.putString("liveid", liveid);
        // putSerializable needs UserEntity to be Serializable; getSaveData casts it back on
        // restore.
        outState.putSerializable("user", user);
    }

    @Override
    protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_redp_anchor, null);
        return view;
    }

    @Override
    protected void findViews(View view) {
        ViewUtils.inject(this, view);
    }

    /**
     * Runs before GetUserInfo in processLogic. setOnClickListener makes a view clickable, so this
     * order lets GetUserInfo's setClickable(false) keep the recharge button off until the balance
     * arrives.
     */
    protected void setListener() {
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that ClickUtil reports as a fast double click is ignored, so one tap
                // cannot send twice.
                if (!ClickUtil.isFastDoubleClick()){
                    String num = tv_nums.getText().toString();
                    if (num.length()>0){
                        // The text watcher has already clamped the count to chinamoney. Empty text
                        // and zero get the same error toast. For example, typing 5 calls
                        // SendGift("1", "5").
                        int innum = Integer.parseInt(num);
                        if (innum>0){
                            SendGift("1",""+innum);
                        }else {
                            MyToastUtils.showToast(getActivity(),"请输入正确红包个数");
                        }
                    }else {
                        MyToastUtils.showToast(getActivity(),"请输入正确红包个数");
                    }
                }
            }
        });
        group_chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole-coin balance as the account extra, and writes the raw
                // hundredths value into the shared base_user before opening the account screen.
                Intent intent = new Intent(getActivity() ,MineAccountActivity.class);
                intent.putExtra("account",chinamoney);
                //更新userBean中的中国币
                BaseInfo.base_user.setChinesecoin(chinesecoin);
                startActivity(intent);
            }
        });
        tv_nums.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is left alone. Text that does not parse as an int, including a number
                // too large, is treated as Integer.MAX_VALUE, so it is clamped as well. With a
                // balance of 12, typing 50 resets the field to 12; before the balance loads, any
                // positive entry becomes 0.
                if (s.length()>0){
                 int value;
                    try {
                        value = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        value = Integer.MAX_VALUE;
                    }
                    if (value > chinamoney){
                        value = chinamoney;
                        // setText runs this watcher again; the second pass sees a value equal to
                        // chinamoney and stops.
                        tv_nums.setText(""+value);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void processLogic() {
        // user must be non-null here, either from the constructor or restored in getSaveData.
        redp_anthor_tv_preson.setText(""+user.getName());
        // Any sex value other than male, ignoring case, gets the woman icon.
        if (user.getSex().equalsIgnoreCase("male")) {
            redp_anthor_sex.setBackgroundResource(R.drawable.user_man);
        } else {
            redp_anthor_sex.setBackgroundResource(R.drawable.user_woman);
        }
        PicassoUtils.displayImage(user.getAvatar(), redp_anthor_iv_preson, 1);
        setListener();
        GetUserInfo();
    }

    /**
     * 赠送主播礼物红包
     */
    public void SendGift(String giftid, String count) {
        // The request carries the current user, the receiver, the live id, the gift id and the
        // count; the send button always passes gift id 1.
        String requestUrl = GiftApiBean.sendGiftDetail(BaseInfo.UserId,
                orid, liveid,giftid,count);
        HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                BaseBean baseBean = JsonUtils.deserialize(data, BaseBean.class);
                int code = baseBean.getCode();
                if (code == 0) {
                    MyToastUtils.showToast(getActivity(), "发送成功");
                    // The cast needs the host to be a RedpActivity. A ChatMessageBean built from
                    // the count is posted with CodeBean code 5008, and the activity is finished
                    // only after the keyboard is hidden.
                    RedpActivity activity = (RedpActivity) getActivity();
                    // 消息
                    ChatMessageBean bean = new ChatMessageBean(Integer.parseInt(count));
                    // 赠送
                    EventBus.getDefault().post(new CodeBean(5008, bean));

                    //隐藏软键盘
                    hideKeyboard();

                    activity.finish();
                }else if (code ==2003){
                    // Code 2003 gets the insufficient-coins toast; any other non-zero code gets
                    // the generic failure toast.
                    MyToastUtils.showToast(getActivity(), "中国币不足,请充值");
                } else {
                    MyToastUtils.showToast(getActivity(), "发送失败");
                }
            }
        });

    }


    private void GetUserInfo() {
        // The recharge button stays unclickable until a reply with code 0 re-enables it. On a
        // non-zero code or a network error it stays off, and chinamoney stays 0.
        group_chongzhi.setClickable(false);
        String requestUrl = UserApiBean.requestUserInfo(BaseInfo.UserId,
                BaseInfo.Captcha,BaseInfo.UserId);
        HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                UserBean userBean = JsonUtils.deserialize(data, UserBean.class);
                int code = userBean.getCode();
                userBean.getDescription();
                if (code == 0) {
                    UserEntity userEntity = userBean.getData();
                    group_chongzhi.setClickable(true);
                    // chinesecoin keeps the raw value for the recharge screen, while chinamoney is
                    // the whole-coin figure that is shown and used for clamping.
                    chinesecoin = userEntity.getChinesecoin();
                    chinamoney = chinesecoin/100;
                    redp_anthor_xiaomifeng.setText("您当前中国币 "+chinamoney);
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                MyToastUtils.showToast(getActivity(), "网络异常,获取中国币失败");
            }
        });
    }

    private void hideKeyboard() {
        // Closes the soft keyboard through the count field's window token before the activity is
        // finished.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        //得到InputMethodManager的实例
        imm.hideSoftInputFromWindow(tv_nums.getWindowToken(),0);
    }
}
