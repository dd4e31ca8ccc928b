/*
 * Drives the overlay drawn over a live room: the chat list, viewer heads, host card, follow
 * button, and the buttons for gifts, red packets, sharing, secretary chat and closing. findViews
 * reads the room ids from SeeLiveActivity's static fields, builds SeeLiveModle and joins the room.
 * processLogic then wires the lists and adapter to the model's data, so findViews must have run
 * first. The model calls back through the LiveView methods, while EventBus codes arriving in
 * onEventMainThread and the private handler's message codes update the views. The static owner is
 * shared by every instance and is filled only once SetOwnerInfo runs, so host-related taps do
 * nothing until then; onDestroyView unregisters from the bus and leaves the room.
 */
package com.galsadex.android.me.ui.mfragment.seelive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsadex.android.me.MainApplication;
import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.BeanUser;
import com.galsadex.android.me.bean.ChatMessageBean;
import com.galsadex.android.me.bean.GiftInfoBean;
import com.galsadex.android.me.bean.JoinRoomEntity;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.constant.XmppType;
import com.galsadex.android.me.model.live.LiveHeadModel;
import com.galsadex.android.me.model.seelive.SeeLiveModle;
import com.galsadex.android.me.model.uplive.LiveView;
import com.galsadex.android.me.ui.activity.mechat.MinChatActivity;
import com.galsadex.android.me.ui.activity.mine.GiveActivity;
import com.galsadex.android.me.ui.activity.mine.UserDetilas;
import com.galsadex.android.me.ui.activity.redp.RedpActivity;
import com.galsadex.android.me.ui.activity.seelive.LiveShareActivity;
import com.galsadex.android.me.ui.activity.seelive.SeeLiveActivity;
import com.galsadex.android.me.ui.adapter.ReCyMulitChatAdapter;
import com.galsadex.android.me.ui.dialog.GiftDialog;
import com.galsadex.android.me.ui.mfragment.BaseFragment;
import com.galsadex.android.me.ui.myview.CustomEditText;
import com.galsadex.android.me.utils.GetGiftTools;
import com.galsadex.android.me.utils.RecycleViewManager;
import com.galsadex.android.me.utils.bitmap.PicassoUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.ClickUtil;
import com.galsadex.android.me.utils.publics.DateUtils;
import com.galsadex.android.me.utils.publics.GetAndSetAttentUtils;
import com.galsadex.android.me.utils.publics.KeyBoardUtils;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间覆盖层Fragment
 */
@SuppressLint("NewApi")
public class LiveTopLayerFragment extends BaseFragment implements LiveView, CompoundButton.OnCheckedChangeListener,
        ReCyMulitChatAdapter.OnRecyclerViewItemClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * This is static, so it is shared across instances. It is cleared when a room view is built
     * and stays null until SetOwnerInfo sets it.
     */
    public static UserEntity owner;// 主播信息
    /**
     * Room id, host id and room jid are copied from SeeLiveActivity's static fields in findViews;
     * ownerid is compared as a string with clicked user ids.
     */
    private String liveId;
    private String ownerid;
    private Context context;
    private String roomJid;
    @ViewInject(R.id.people_size)
    private TextView people_size;// 在线人数
    @ViewInject(R.id.live_user_head)
    private ImageView live_user_head;// 主播头像
    @ViewInject(R.id.add_attent)
    private ImageButton add_attent;// 关注按钮
    @ViewInject(R.id.ow_id)
    private TextView ow_id;// 主播ID
    @ViewInject(R.id.ow_data)
    private TextView ow_data;// 开播日期
    @ViewInject(R.id.root_view)
    private View rootView;
    @ViewInject(R.id.live_edittext_layout)
    private RelativeLayout live_edittext_layout;// 聊天布局
    @ViewInject(R.id.live_btn_layout)
    private RelativeLayout live_btn_layout;// 按钮布局
    @ViewInject(R.id.edit_input)
    private CustomEditText edit_input;// 聊天输入框
    @ViewInject(R.id.live_msg_rv)
    private RecyclerView rv_chatMsg;// 需要注入的recyclerview

    @ViewInject(R.id.barrage_switch)
    private CheckBox dmSwitch;// 弹幕开关

    private ReCyMulitChatAdapter adapter;
    /**
     * Set by the barrage switch in onCheckedChanged and passed with every sent message; it starts
     * as normal chat.
     */
    private XmppType msgType = XmppType.kNormalRoomChatMessageType;// 聊天的消息类型
    private LiveHeadModel headModel;
    @ViewInject(R.id.live_unread)
    private ImageView live_unread;// 未读消息
    /**
     * Besides being shown as the first chat line, its msgTime holds the newest time seen for event
     * 5008.
     */
    private ChatMessageBean bean;// 小秘书的消息体
    private Boolean IsDanMu = false;// 是否是弹幕消息
    @ViewInject(R.id.live_viewer_rv)
    private RecyclerView rv_userHead;// 获取直播间人员的rec
    /**
     * Stays null until the handler gets message 110, so the gift button does nothing before the
     * gift list arrives.
     */
    private GiftDialog giftDialog;
    public SeeLiveModle modle;
    @ViewInject(R.id.live_mt_num)
    private TextView live_mt_num;
    /**
     * These equal the literal codes 1, 2 and 3 that the handler switches on: owner info ready,
     * followed, not followed.
     */
    private final int SETOWENINFO = 1;
    private final int ADDTENT = 2;
    private final int NOADDTENT = 3;

    @Override
    protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets the host activity finish when a touch lands outside its window, which matters when
        // that activity is shown as a floating window.
        getActivity().setFinishOnTouchOutside(true);
        // Inflated with no parent, so layout attributes on the layout's root element are not
        // applied against the container.
        return inflater.inflate(R.layout.fragment_live_top_layer, null);
    }

    @Override
    protected void findViews(View view) {
        context = getActivity();
        // Injection must run first, because every @ViewInject field used below and in processLogic
        // stays null until it does.
        ViewUtils.inject(this, view);
        // Paired with the unregister in onDestroyView; events arrive through onEventMainThread.
        EventBus.getDefault().register(this);
        // Clears the host left by an earlier room, because owner is static and the host-related
        // taps test it for null.
        owner = null;
        liveId = SeeLiveActivity.liveId;
        roomJid = SeeLiveActivity.jid;
        ownerid = SeeLiveActivity.ownerId;
        // The model is built with this fragment passed in, so joining the room can call back into
        // the show, notify and SetOwnerInfo methods below.
        modle = new SeeLiveModle(this, view, getActivity());
        modle.JoinRoom();
        // A tap on any empty part of the overlay closes the chat input and keyboard when the input
        // is showing.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (edit_input.getVisibility() == View.VISIBLE) {
                    showEdit(false);// 隐藏编辑框
                    KeyBoardUtils.closeKeybord(edit_input, getActivity());
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        rv_chatMsg.setLayoutManager(RecycleViewManager.manager(getActivity(), 0));
        rv_userHead.setLayoutManager(RecycleViewManager.manager(getActivity(), 1));
        // The adapter shares the model's chat list, so notifyMsg only has to refresh and scroll
        // after the model changes it; onItemClick indexes the same list.
        adapter = new ReCyMulitChatAdapter(getActivity(), modle.getMucList());
        rv_chatMsg.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Sets the follow button's first state; events 5006 and 5007 can change it later.
        IsAddtent(ownerid);
        dmSwitch.setOnCheckedChangeListener(this);
        // The notice goes through receiveMsg as serialized JSON, so it shows in the chat list like
        // a received message.
        bean = new ChatMessageBean("", "我们提倡绿色直播，封面和直播内容含吸烟、饮酒、低俗、引诱、暴露等都将会被停封账号，网警24小时在线巡查哦！");
        modle.receiveMsg(JsonUtils.serialize(bean));
        // The handler is passed in; its case 110 expects the gift list and builds the gift dialog
        // from it.
        GetGiftTools.getInstance(getActivity()).GetGifts(handler, getActivity());
        // From here on onGlobalLayout runs on each layout pass and sets the input row from the
        // keyboard height test.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @OnClick({R.id.btn_live_gift, R.id.live_chat, R.id.live_bt_send, R.id.live_user_head, R.id.live_close, R.id.live_show_edit, R.id.tv_header_left, R.id.live_share, R.id.add_attent, R.id.live_hongbao, R.id.root_view})
    public void onclick(View v) {
        // Only root_view, and a send that reaches its break, fall through to the shared
        // hide-the-input step after the switch; every other case returns first.
        switch (v.getId()) {
            // 隐藏键盘
            case R.id.root_view:
                // Nothing is done here; the step after the switch does the hiding.
                break;
            // 发送消息
            case R.id.live_bt_send:
                // A fast repeat tap returns at once and also skips the hide step below.
                if (!ClickUtil.isFastDoubleClick()) {
                    if (!BaseInfo.ISNETCONTEXT) {
                        MyToastUtils.showNoNet(context);
                        return;
                    }
                    // Leading and trailing spaces are trimmed, so input made only of spaces
                    // counts as empty.
                    String msgs = edit_input.getText().toString().trim();
                    if (msgs.length() > 0) {
                        // msgType decides whether this goes out as plain chat or as barrage.
                        modle.sendMsg(msgs, msgType);
                        edit_input.setText("");
                    } else {
                        MyToastUtils.showToast(MainApplication.getInstance(), "请输入内容");
                    }
                } else {
                    return;
                }

                break;

            // 跳转主播详情页面
            case R.id.live_user_head:
                softKeyB();
                if (!BaseInfo.ISNETCONTEXT) {
                    MyToastUtils.showNoNet(context);
                    return;
                }
                // owner is null until SetOwnerInfo runs, so early taps do nothing.
                if (owner != null)
                    UserDetilas.GoToUserDetilas(context, 2, owner, liveId);
                return;

            // 添加关注
            case R.id.add_attent:
                softKeyB();
                if (!BaseInfo.ISNETCONTEXT) {
                    MyToastUtils.showNoNet(context);
                    return;
                }
                if (owner != null)
                    AddAddTent(owner);
                return;

            case R.id.tv_header_left:
                softKeyB();
                if (!BaseInfo.ISNETCONTEXT) {
                    MyToastUtils.showNoNet(context);
                    return;
                }
                if (owner != null)
                    GiveActivity.ToGiveActivity(getActivity(), "蜜糖贡献榜", false, owner.getId() + "");
                return;
            // 编辑预览布局，显示键盘
            case R.id.live_show_edit:
                if (!ClickUtil.isFastDoubleClick()) {
                    KeyBoardUtils.openKeybord(edit_input, getActivity());
                    showEdit(true);// 显示控件
                }
                return;
            // 红包
            case R.id.live_hongbao:
                if (!ClickUtil.isFastDoubleClick()) {
                    if (!BaseInfo.ISNETCONTEXT) {
                        MyToastUtils.showNoNet(context);
                        return;
                    }
                    // Red packets use the room id and host id read from SeeLiveActivity, so they
                    // work even before owner is set.
                    Intent intent = new Intent(getActivity(), RedpActivity.class);
                    intent.putExtra("roomid", liveId);
                    intent.putExtra("owid", ownerid);
                    getActivity().startActivity(intent);
                }
                return;

            // 小秘书
            case R.id.live_chat:
                if (!ClickUtil.isFastDoubleClick()) {
                    if (!BaseInfo.ISNETCONTEXT) {
                        MyToastUtils.showNoNet(context);
                        return;
                    }
                    // Clears the unread dot that event 4096 shows, and posts code 8192 on the bus
                    // before the secretary chat opens.
                    live_unread.setVisibility(View.GONE);
                    EventBus.getDefault().post(new CodeBean(8192));
                    Intent intent = new Intent(getActivity(), MinChatActivity.class);
                    startActivity(intent);
                }
                return;
            // 分享
            case R.id.live_share:
                if (!ClickUtil.isFastDoubleClick()) {
                    if (!BaseInfo.ISNETCONTEXT) {
                        MyToastUtils.showNoNet(context);
                        return;
                    }
                    Intent intent = new Intent(getActivity(), LiveShareActivity.class);
                    intent.putExtra("roomid", liveId);
                    intent.putExtra("ownerid", ownerid);
                    startActivity(intent);
                }
                return;
            // 礼物
            case R.id.btn_live_gift:
                if (!ClickUtil.isFastDoubleClick()) {
                    if (!BaseInfo.ISNETCONTEXT) {
                        MyToastUtils.showNoNet(context);
                        return;
                    }

                    // The dialog exists only after the gift list has arrived through the handler;
                    // until then a tap does nothing.
                    if (giftDialog != null) {
                        giftDialog.show();
                    }
                }

                return;
            // 退出直播间
            case R.id.live_close:
                if (!ClickUtil.isFastDoubleClick()) {
                    getActivity().finish();
                }
                return;
            default:
                return;
        }
        // Hides the input only when it is showing.
        if (!ClickUtil.isFastDoubleClick()) {
            if (edit_input.getVisibility() == View.VISIBLE) {
                showEdit(false);// 隐藏编辑框
                KeyBoardUtils.closeKeybord(edit_input, getActivity());
            }
        }
    }

    @Override
    protected void getSaveData(Bundle savedInstanceState) {
    }

    /**
     * 事件总线的方法，接收消息
     *
     * @param code
     */
    public void onEventMainThread(CodeBean code) {
        // EventBus calls this method on the main thread because of its name; codes that match no
        // case are ignored.
        switch (code.getCode()) {

            case 4096:
                live_unread.setVisibility(View.VISIBLE);
                break;
            // 已关注
            case 5006:
                // Goes through the handler, like IsAddtent, so follow-button updates are applied
                // in message order.
                handler.sendEmptyMessage(2);
                break;
            // 未关注
            case 5007:
                handler.sendEmptyMessage(3);
                break;
            case 5008:
                // A message is forwarded only when it is newer than the time kept in bean, and
                // that time then moves forward: with a kept time of 100, a message at 150 is sent
                // and stored, and a later one at 120 is dropped.
                ChatMessageBean otherBean = (ChatMessageBean) code.getOther();
                if (otherBean.getMsgTime() > bean.getMsgTime()) {
                    bean.setMsgTime(otherBean.getMsgTime());
                    modle.sendMssg(otherBean);
                }
                break;
            // 聊天频道有人员进入
            case 12288:
                // The count, the head list and the label are updated together; these cases need
                // initHeadView to have run first so that headModel exists.
                modle.dataBean.addRoomPeopleNums();
                headModel.addDate((String) code.getOther());
                notifyNums();
                break;
            // 聊天频道有人员离开
            case 12289:
                modle.dataBean.leftRoomPeopleNums();
                headModel.removeDate((String) code.getOther());
                notifyNums();
                break;
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Also sets the static owner, so it matches the object built in SetOwnerInfo.
                    owner = (UserEntity) msg.obj;
                    PicassoUtils.displayImage(owner.getAvatar(), live_user_head, 1);
                    ow_id.setText("主播ID：" + ownerid);
                    // The date label shows the date at the moment this message is handled, as
                    // year, month and day separated by dots.
                    ow_data.setText(DateUtils.getThisTime("yyyy.MM.dd"));
                    break;
                // 已关注，隐藏关注按钮
                case 2:
                    add_attent.setVisibility(View.GONE);
                    break;
                // 未关注，显示关注按钮
                case 3:
                    add_attent.setVisibility(View.VISIBLE);
                    break;
                case 110:
                    // Each message 110 replaces the gift list and builds a new dialog, unless the
                    // list arrives after the room has closed.
                    gifts = (List<GiftInfoBean>) msg.obj;
                    // When the fragment is no longer attached there is no activity to build the
                    // dialog on, so only the list is kept.
                    if (getActivity() == null) {
                        break;
                    }
                    giftDialog = new GiftDialog(getActivity(), R.style.dialog, gifts, ownerid, liveId);
                    break;
            }
        }
    };

    // 拦截返回键按下事件
    private View.OnKeyListener backlistener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Returns true, consuming the event, only for the back key's down action; the up
            // action and other keys pass on.
            return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK;
        }
    };


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears EventBus's shared cache of event types before this fragment is unregistered.
        EventBus.clearCaches();
        EventBus.getDefault().unregister(this);
        // Leaving the room here pairs with JoinRoom in findViews.
        modle.LeaveRoom();
    }

    /**
     * 显示编辑框
     */
    @Override
    public void showEdit(boolean visible) {
        // Shows either the button row or the input row, never both.
        if (visible) {
            live_btn_layout.setVisibility(View.GONE);// 隐藏按钮布局
            live_edittext_layout.setVisibility(View.VISIBLE);// 显示编辑框布局
            edit_input.requestFocus();
        } else {
            live_btn_layout.setVisibility(View.VISIBLE);// 显示按钮布局
            live_edittext_layout.setVisibility(View.GONE);// 隐藏编辑框布局
        }
    }

    /**
     * 判断是否关注
     */
    @Override
    public void IsAddtent(String ownerId) {
        // Both outcomes go through the handler, as message 2 (followed, button hidden) or message
        // 3 (not followed, button shown).
        if (GetAndSetAttentUtils.getInstance().IsAttent(ownerId))
            handler.sendEmptyMessage(2);
        else
            handler.sendEmptyMessage(3);
    }

    /**
     * 添加关注
     */
    @Override
    public void AddAddTent(UserEntity user) {
        // The button is hidden right away, without waiting for event 5006.
        GetAndSetAttentUtils.getInstance().AddAttentUser(user);
        handler.sendEmptyMessage(2);
    }

    @Override
    public void DeleAddtent(String ownerId) {
        GetAndSetAttentUtils.getInstance().DeleteAttent(ownerId);
        handler.sendEmptyMessage(3);
    }

    /**
     * 获取主播信息
     */
    @Override
    public void SetOwnerInfo() {
        // Copies the host fields from the model's join data into a fresh UserEntity that replaces
        // the static owner.
        JoinRoomEntity joinroom = modle.GetOwnerInfo();
        owner = new UserEntity();
        owner.setAge(joinroom.getAge());
        owner.setName(joinroom.getNick());
        owner.setId(joinroom.getUserId());
        owner.setAvatar(joinroom.getAvatar());
        owner.setMecointotal(joinroom.getMecointotal());
        owner.setExp(joinroom.getExp());
        owner.setSex(joinroom.getSex());
        // The views are filled by handler case 1, not here.
        Message m = new Message();
        m.obj = owner;
        m.what = 1;
        handler.sendMessage(m);

    }

    /**
     * 选择弹幕
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // In barrage mode the hint tells the viewer that each message has a cost; after its
            // initial value, IsDanMu is changed only in this method.
            msgType = XmppType.kDanMuRoomChatMessageType;
            edit_input.setHint("开启弹幕，1中国币/条");
            IsDanMu = true;
        } else {
            msgType = XmppType.kNormalRoomChatMessageType;
            edit_input.setHint("想和大家说点什么");
            IsDanMu = false;
        }
    }

    List<GiftInfoBean> gifts = new ArrayList<GiftInfoBean>();


    /**
     * 初始化用户头像列表
     */
    @Override
    public void initHeadView() {
        // Built from the model's member list and the viewer RecyclerView; the join and leave
        // events use it afterwards.
        headModel = new LiveHeadModel(this, modle.getMemberList(), rv_userHead, getActivity(), ownerid, liveId);
    }

    /**
     * 更新消息
     */
    @Override
    public void notifyMsg() {
        // Scrolls to the last index before refreshing: with 5 messages it scrolls to position 4.
        rv_chatMsg.scrollToPosition(rv_chatMsg.getAdapter().getItemCount() - 1);
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新在线人数
     */
    @Override
    public void notifyNums() {
        people_size.setText(modle.getRoomNums());
    }

    /**
     * 更新蜜糖数量
     */
    @Override
    public void notifyMetang() {
        // Prefixing an empty string turns the model's number into text for setText.
        live_mt_num.setText("" + modle.getMeTang());
    }

    @Override
    public void softKeyB() {
        // Does nothing when the input row is already hidden.
        if (live_edittext_layout.getVisibility() == View.VISIBLE) {
            showEdit(false);// 隐藏编辑框
            KeyBoardUtils.closeKeybord(edit_input, getActivity());
        }
    }

    /**
     * 头像点击事件
     */
    @Override
    public void onItemClick(View view, int position) {
        softKeyB();
        // The position indexes the chat list shared with the adapter, and the item found there is
        // cast to BeanUser.
        UserEntity user = ((BeanUser) modle.getMucList().get(position)).getEntity();
        // A new UserEntity is built from the clicked user's fields for the detail page.
        UserEntity entity = new UserEntity(user.getUserName(), user.getSignature(), user.getAvatar(), user.getUserId(), user.getSex(), user.getLevel());
        // Picks the detail page mode by who was tapped: 0 for the signed-in user, 2 for the host,
        // 1 for anyone else. For example, with BaseInfo.UserId "42", tapping user 42 gives mode 0.
        if (BaseInfo.UserId.equals(user.getUserId() + "")) {
            UserDetilas.GoToUserDetilas(context, 0, entity, liveId);
        } else if (ownerid.equals(user.getUserId() + "")) {
            UserDetilas.GoToUserDetilas(context, 2, entity, liveId);
        } else {
            UserDetilas.GoToUserDetilas(context, 1, entity, liveId);
        }
    }

    @Override
    public void onGlobalLayout() {
        //如果高度差超过100像素，就可以推定为软键盘显示了
        if (rootView.getRootView().getHeight() - rootView.getHeight() > 100) {
            showEdit(true);
        } else {
            showEdit(false);
        }
    }
}
