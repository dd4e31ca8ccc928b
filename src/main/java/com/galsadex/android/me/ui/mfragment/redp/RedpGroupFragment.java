/*
 * Sends a red packet to a group room. processLogic fetches the sender's coin balance and installs
 * a watcher that clamps the amount field to it; the injected onclick handles the send and recharge
 * buttons. Sending checks the packet count and amount, then SendRedEnve posts the request for the
 * stored roomid. On success it posts a CodeBean carrying the new red-packet id on the default
 * EventBus, hides the keyboard and finishes the host activity. roomid comes from the constructor
 * or the saved state.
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
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.api.RedEnBean;
import com.galsadex.android.me.api.UserApiBean;
import com.galsadex.android.me.bean.ChatMessageBean;
import com.galsadex.android.me.bean.RedPaBean;
import com.galsadex.android.me.bean.UserBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.ui.activity.mine.MineAccountActivity;
import com.galsadex.android.me.ui.mfragment.BaseFragment;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.ClickUtil;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

/**
 * 发送群组红包
 */
public class RedpGroupFragment extends BaseFragment {
    @ViewInject(R.id.redp_group_redp_nums)
    private EditText redp_nums;
    @ViewInject(R.id.redp_group_notes_edit)
    private EditText notes_edit;
    @ViewInject(R.id.redp_group_tv_nums)
    private EditText tv_nums;
    @ViewInject(R.id.redp_group_btn_send)
    private TextView tvSend;
    @ViewInject(R.id.redp_group_xiaomifeng)
    private TextView redp_group_xiaomifeng;
    @ViewInject(R.id.redp_group_chongzhi)
    private Button group_chongzhi;
    /**
     * The packet count and amount last parsed by onclick, kept in fields between taps.
     */
    int rednum = 0;
    int money = 0;
    /**
     * chinacoin is the raw balance from the server, and chinamoney is its whole-coin value,
     * chinacoin divided by 100 with integer division (990 becomes 9). Both stay 0 until
     * GetUserInfo succeeds.
     */
    private int chinamoney;
    private int chinacoin;

    @Override
    protected void getSaveData(Bundle savedInstanceState) {
        // Restores only while roomid is still null, so a value passed to the constructor is kept;
        // the key matches the one written in onSaveInstanceState.
        if (roomid == null && savedInstanceState != null) {
            roomid = savedInstanceState.getString("roomid");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("roomid", roomid);
    }

    /**
     * The room id is kept in a field and in the saved state rather than in arguments, hence the
     * ValidFragment suppression.
     */
    @SuppressLint("ValidFragment")
	public RedpGroupFragment(String roomid) {
        this.roomid = roomid;
    }

    /**
     * Leaves roomid unset; on recreation getSaveData reads it back from the saved state.
     */
    @SuppressLint("ValidFragment")
    public RedpGroupFragment() {
    }

    @Override
    protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_redp_group, null);
        return view;
    }

    @Override
    protected void findViews(View view) {
        ViewUtils.inject(this, view);
    }

    /**
     * Only the amount field is watched; the packet count is not clamped here and is checked only
     * when sending.
     */
    protected void setListener() {
        tv_nums.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-numeric or overlong text parses as Integer.MAX_VALUE and is clamped too:
                // with a balance of 9, typing 25 resets the field to 9. Before the balance loads,
                // chinamoney is 0, so any positive amount becomes 0. The setText call re-enters
                // this watcher, which then finds the value equal to the cap and stops.
                if (s.length()>0){
                    int value;
                    try {
                        value = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        value = Integer.MAX_VALUE;
                    }
                    if (value > chinamoney){
                        value = chinamoney;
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
        // Requests the balance and then adds the watcher; both buttons are bound by the @OnClick
        // annotation during injection, not here.
        GetUserInfo();
        setListener();

    }
    private  String roomid ;

    /**
     * ViewUtils.inject binds this through the annotation; one handler serves both the send and
     * recharge buttons.
     */
    @OnClick({R.id.redp_group_btn_send,R.id.redp_group_chongzhi})
    public void onclick(View v){
        switch (v.getId()){
            case R.id.redp_group_btn_send:
                // A tap that ClickUtil reports as a fast double click is dropped, so one tap
                // cannot send twice.
                if (!ClickUtil.isFastDoubleClick()){
                    String num = redp_nums.getText().toString();
                    String monet = tv_nums.getText().toString();

                    // The checks run in order: both fields filled, at most 100 packets, then an
                    // amount of at least 10. For example, 5 packets with 8 gets the minimum-amount
                    // toast, 120 packets with 50 gets the count-limit toast, and 5 with 50 is
                    // sent. The watcher has already capped the amount at chinamoney.
                    if (num.length()>0 && monet.length()>0){
                        rednum = Integer.parseInt(num);
                        money = Integer.parseInt(monet);
                        if (rednum<=100){
                         if (money>=10){
                             SendRedEnve(roomid, rednum, money);
                         }else {
                             MyToastUtils.showToast(getActivity(),"红包钱数最少10中国币");
                         }
                        }else {
                            MyToastUtils.showToast(getActivity(),"红包数量不能超过100");
                        }
                    }else {
                        MyToastUtils.showToast(getActivity(),"请填写红包个数以及钱数");
                    }
                }
                break;
            case R.id.redp_group_chongzhi:
                    Intent intent = new Intent(getActivity() ,MineAccountActivity.class);
                    // Passes the whole-coin balance as the account extra, and stores the raw
                    // chinacoin in the shared base_user before opening the account screen.
                    intent.putExtra("account",chinamoney);
                    //更新userBean中的中国币
                    BaseInfo.base_user.setChinesecoin(chinacoin);
                    startActivity(intent);
                break;
        }
    }

    /**
     * The request is built from the current user, the roomid field, the amount and then the count,
     * in that order.
     */
    public void SendRedEnve(final String liveid, int num, int money) {
        String requestUrl = RedEnBean.sendRedEnvelop(BaseInfo.UserId,
                roomid, money,num);
        HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                RedPaBean redPaBean = JsonUtils.deserialize(data, RedPaBean.class);
                int code = redPaBean.getCode();
                redPaBean.getDescription();
                // Success needs code 0 and a positive red-packet id. The id and a fixed message go
                // into the ChatMessageBean posted with CodeBean code 5008, then the keyboard is
                // hidden and the activity finished. Code 0 with an id of 0 or below gets the
                // insufficient-funds toast, code 4002 gets the over-1000 toast, and anything else
                // gets the generic failure toast.
                if (code == 0) {
                    int redid = redPaBean.getRedId();
                    if (redid>0){
                        ChatMessageBean bean = new ChatMessageBean(redid,"群发了一个红包");
                        // 赠送
                        EventBus.getDefault().post(new CodeBean(5008, bean));
                        //隐藏软键盘
                        hideKeyboard();
                        getActivity().finish();
                    }else {
                        MyToastUtils.showToast(getActivity(), "金额不足,发送失败");
                    }
                } else if (code==4002){
                    MyToastUtils.showToast(getActivity(),"红包钱数不能超过1000");
                }else {
                    MyToastUtils.showToast(getActivity(), "发送失败");
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                MyToastUtils.showToast(getActivity(), "联网失败,发送失败");
            }
        });
    }

    private void GetUserInfo() {
        // The recharge button stays unclickable until a reply with code 0 arrives; on any other
        // code or a network error it stays off and the balance stays 0.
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
                    chinacoin = userEntity.getChinesecoin();
                    chinamoney = chinacoin/100;
                    redp_group_xiaomifeng.setText("您当前中国币 "+chinamoney);
                    group_chongzhi.setClickable(true);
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
        // Closes the soft keyboard through the amount field's window token before the activity is
        // finished.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        //得到InputMethodManager的实例
        imm.hideSoftInputFromWindow(tv_nums.getWindowToken(),0);
    }
}
