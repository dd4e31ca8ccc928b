/*
 * Viewer-side model for a live room that joins over HTTP and an XMPP multi-user chat, then turns
 * incoming chat JSON into list entries, danmaku, gift animations and dialogs. JoinRoom fetches
 * host data by HTTP and starts a background thread that joins the chat room. That thread and the
 * group chat listener both post to one Handler, which refreshes the member count and passes each
 * chat body to receiveMsg. LeaveRoom and the join thread share the isLeft flag under this object's
 * lock, so a join that finishes after leaving is undone. Sending and gift handling update the
 * shared LiveDataBean and call back into LiveView to redraw.
 */
package com.galsadex.android.me.model.seelive;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galsadex.android.me.MainApplication;
import com.galsadex.android.me.R;
import com.galsadex.android.me.api.LiveApiBean;
import com.galsadex.android.me.bean.BeanUser;
import com.galsadex.android.me.bean.ChatMessageBean;
import com.galsadex.android.me.bean.DanmuBean;
import com.galsadex.android.me.bean.JoinRoomBean;
import com.galsadex.android.me.bean.JoinRoomEntity;
import com.galsadex.android.me.bean.LiveDataBean;
import com.galsadex.android.me.bean.MeMessage;
import com.galsadex.android.me.bean.Min;
import com.galsadex.android.me.bean.UserBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.constant.XmppType;
import com.galsadex.android.me.model.uplive.LiveView;
import com.galsadex.android.me.ui.activity.seelive.SeeLiveActivity;
import com.galsadex.android.me.ui.dialog.RedPDialog;
import com.galsadex.android.me.ui.dialog.UpliveCloseTrueDialog;
import com.galsadex.android.me.ui.myview.BarrageLayout;
import com.galsadex.android.me.ui.myview.GifTool;
import com.galsadex.android.me.ui.myview.GiftShowTool;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.LogUtil;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.galsadex.android.me.utils.publics.SharePreferenceUtil;
import com.galsadex.android.me.utils.xmpp.XmppConnectionTool;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smackx.muc.MultiUserChat;

public class SeeLiveModle implements ISeeLiveFragment {

    private LiveView liveView;
    private Context context;
    private String roomid;//聊天室jid
    private DanmuBean danmu;
    private GiftShowTool gst;
    private BarrageLayout danmakuLayout;
    private UpliveCloseTrueDialog closedia;
    private RedPDialog dialog;
    private GifTool gif;
    private ImageView bigIv;
    private LinearLayout flLayout;
    /**
     * Set by ban and unban messages and by the reply to chechChatAuth; sendMsg refuses to send
     * while it is true.
     */
    private boolean isChatAuth = false;//是否被禁言

    /**
     * Holds the room info, message list, member list, head count and running gift total that
     * LiveView reads back through this model.
     */
    public LiveDataBean dataBean;

    /**
     * Room ids are read from static fields of SeeLiveActivity, so those must be set before
     * construction; the danmaku layout and gift views are looked up inside the passed view.
     */
    public SeeLiveModle(@NonNull LiveView liveView, View view, Context context) {
        this.liveView = liveView;
        this.context = context;
        liveId = SeeLiveActivity.liveId;
        roomid = SeeLiveActivity.jid;
        ownerId = SeeLiveActivity.ownerId;
        dataBean = new LiveDataBean();
        danmakuLayout = (BarrageLayout) view.findViewById(R.id.dmv);
        bigIv = (ImageView) view.findViewById(R.id.gift_iv);
        flLayout = (LinearLayout) view.findViewById(R.id.gift_item);
    }

    private String liveId;
    private String ownerId;
    private MultiUserChat muc;
    /**
     * Written under this object's lock by LeaveRoom and joinMucAndNotify, and read without that
     * lock by the Handler.
     */
    private volatile boolean isLeft = false;

    /**
     * 获得主播的信息
     * @return
     */
    @Override
    public JoinRoomEntity GetOwnerInfo() {
        return dataBean.getRoominfo();
    }

    public static UserEntity owner = new UserEntity();

    /**
     * 加入房间
     */
    @Override
    public void JoinRoom() {
        //房间网络请求获取主播信息
        String requestUrl = LiveApiBean.loginLiveRoom(BaseInfo.UserId, BaseInfo.Captcha, liveId, ownerId);
        // On code 0 the host's room info and coin total are stored and the view is redrawn; on
        // code 3001 a close dialog is shown with the audience and coin totals, each taken as 0
        // when missing; other codes are ignored.
        HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                final JoinRoomBean bean = JsonUtils.deserialize(data,JoinRoomBean.class);
                if (bean.getCode() == 0) {
                    dataBean.setRoominfo(bean.getData());
                    dataBean.setMeTang(dataBean.getRoominfo().getMecointotal());
                    liveView.SetOwnerInfo();
                    liveView.notifyMetang();
                } else if(bean.getCode()==3001) {
                    Long mtt = 0L;
                    Long peoplenum = 0L;
                    if(bean.getMeTotal()!=null){
                        mtt=bean.getMeTotal();
                    }
                    if(bean.getAudienceTotalNum()!=null){
                        peoplenum=bean.getAudienceTotalNum();
                    }
                    // closedia is created once per model and shared with the quit-room message, so
                    // the close dialog appears at most once, and it is not shown while the
                    // activity is finishing.
                    if (closedia == null) {
                        closedia = new
                                UpliveCloseTrueDialog(context, R.style.dialog, 2, new Long(peoplenum).intValue(), new Long(mtt).intValue());
                        if (closedia != null) {
                            Activity activity = (Activity) context;
                            if (!activity.isFinishing()) {
                                closedia.show();
                            }
                        }
                    }
                }
            }
        });
        // Reset before the join thread starts so that a LeaveRoom from an earlier session does not
        // make the new join leave at once.
        isLeft = false;
        new Thread() {
            @Override
            public void run() {
                //加入聊天室
                joinMucAndNotify();
            }
        }.start();
        // The listener delivers incoming group messages to handler; gst and gif are created here
        // and receiveMsg needs them for gift messages, so JoinRoom must run before any gift
        // arrives.
        XmppConnectionTool.getInstance().addGroupChatListener(handler);
        gst = new GiftShowTool(context, flLayout);
        gif = new GifTool(context, bigIv);
        BaseInfo.Islive = false;
        MainApplication.Islive = false;
    }
    /**
     * Rejoins the chat after a failed send; unlike JoinRoom it leaves isLeft unchanged, so after
     * LeaveRoom the join thread leaves again at once. The head count is first set from the old
     * member list and refreshed when message 1 arrives.
     */
    public void agaJoinRoom(){
        new Thread() {
            @Override
            public void run() {
                joinMucAndNotify();
            }
        }.start();
        XmppConnectionTool.getInstance().addGroupChatListener(handler);
        dataBean.setRoomPeopleNums(dataBean.getMemberList().size());
        liveView.initHeadView();
        liveView.notifyNums();;
    }

    /**
     * Runs on a background thread because joining waits on the server; the isLeft check and the
     * store of muc share a lock with LeaveRoom, so either the join is undone here or LeaveRoom
     * sees the stored muc.
     */
    private void joinMucAndNotify() {
        MultiUserChat joined = XmppConnectionTool.getInstance().joinRoom(roomid, BaseInfo.UserId);
        synchronized (this) {
            if (isLeft) {
                XmppConnectionTool.getInstance().leaveFromChatRoom(joined);
                return;
            }
            muc = joined;
        }
        // Message 1 makes the Handler load the member list on its own thread.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void LeaveRoom() {
        // Setting isLeft under the lock makes a join still in progress leave the room itself
        // instead of storing muc.
        synchronized (this) {
            isLeft = true;
        }
        // The listener is removed first so no further chat reaches receiveMsg while leaving; the
        // reply to the logout request is ignored.
        XmppConnectionTool.getInstance().removeGroupChatListener();
        XmppConnectionTool.getInstance().leaveFromChatRoom(muc);
        String requestUrl = LiveApiBean.logoutLiveRoom(BaseInfo.UserId, BaseInfo.Captcha, liveId, ownerId);
        HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String data) {
            }
        });
    }

    @Override
    public String getRoomNums() {
        // Concatenation turns the stored count into text, e.g. 12 becomes "12".
        return "" + dataBean.getRoomPeopleNums();
    }

    @Override
    public List<BeanUser> getMucList() {
        List<BeanUser> list = dataBean.getMucList();
        return list;
    }

    /**
     * 接收聊天文字内容
     */
    @Override
    public void receiveMsg(String message) {
        // Malformed JSON and messages without a type are dropped without a redraw; every other
        // path, unknown types included, ends with notifyMsg, except a danmaku whose body is null.
        ChatMessageBean cmb;
        try {
            cmb = JsonUtils.deserialize(message, ChatMessageBean.class);
        } catch (Exception e) {
            LogUtil.d("UpLiveModle", "这里收到了一条不合法的消息数据");
            return;
        }
        LogUtil.d("监听聊天信息:===============" + cmb.toString());
        XmppType type = cmb.getMsgType();
        if (type == null) { // 如果type 为空，说明此条信息有错误
            return;
        }
        String messages = cmb.getMsgBody();
        UserEntity user = cmb.getUserInfo();
        switch (type) {
            // Each handled type is added to the message list as a BeanUser with its own hex color
            // string.
            case kNormalRoomChatMessageType:
                dataBean.addMsg(new BeanUser(user.getUserId(), user.getUserName(), "", messages, "#FFFFFF", user.getLevel(), user));
                break;
            // 弹幕的时候将数据存到弹幕bean中
            case kDanMuRoomChatMessageType:
                if (cmb.getMsgBody() != null) {
                    // The danmaku is built, handed to the layout and started while holding the
                    // application object's lock, then danmu is set back to null.
                    synchronized (MainApplication.getInstance()) {
                        if (danmu != null) {
                            danmu = null;
                        }
                        danmu = new DanmuBean(user.getAvatar(), user.getUserName() + ":" + messages);
                        danmakuLayout.addData(danmu);
                        danmakuLayout.startAnimator();
                        dataBean.addMsg(new BeanUser(user.getUserId(), user.getUserName(), "", messages, "#E32498", user.getLevel(), user));
                        danmu = null;
                    }
                } else {
                    return;
                }
                break;
            case kBigGiftType://大礼物
                // Big gifts, small gifts and private red packets all add giftNumber times
                // giftPrice to the running total through operation; big gifts also play the gift
                // picture through GifTool, small gifts queue a MeMessage in GiftShowTool.
                operation(cmb.getGiftNumber(), cmb.getGiftPrice());
                gif.addGift(cmb.getGiftPic());
                gif.showGifta();
                dataBean.addMsg(new BeanUser(user.getUserId(), user.getUserName(), "", messages, "#E1367E", user.getLevel(), user));
                break;
            case kSmallGiftType://小礼物
                MeMessage mem = new MeMessage(
                        user.getAvatar(), cmb.getGiftNumber(), messages, cmb.getGiftPic(), user.getUserName(), cmb.getMsgTime(), user.getUserId());
                gst.addGift(mem);
                operation(cmb.getGiftNumber(), cmb.getGiftPrice());
                dataBean.addMsg(new BeanUser(user.getUserId(), user.getUserName(), "", messages, "#FA6294", user.getLevel(), user));
                break;
            case kPrivateRedPacketType://私聊红包
                dataBean.addMsg(new BeanUser(user.getUserId(), user.getUserName(), "", messages, "#FFE4C4", user.getLevel(), user));
                operation(cmb.getGiftNumber(), cmb.getGiftPrice());
                break;
            case kQuitRoomType://离开房间
                // Ignored when the quitting user id equals the current user's; otherwise
                // giftNumber and giftPrice fill the close dialog's two counts.
                if (!BaseInfo.UserId.equalsIgnoreCase("" + user.getUserId())) {
                    if (closedia == null) {
                        closedia = new UpliveCloseTrueDialog(context, R.style.dialog, 2, cmb.getGiftNumber(), cmb.getGiftPrice());
                        if (closedia != null) {
                            Activity activity = (Activity) context;
                            if (!activity.isFinishing()) {
                                closedia.show();
                            }
                        }
                    }
                }
                break;
            case kGroupRedPacketType://房间红包
                // Two entries are added, the text and a red packet entry carrying the packet id as
                // a string; the claim dialog opens only for a non-zero id, replacing any earlier
                // RedPDialog reference.
                int redid = cmb.getGiftId();
                dataBean.addMsg(new BeanUser(user.getUserId(), user.getUserName(), "", cmb.getMsgBody(), "#FFFFFF", user.getLevel(), user));
                dataBean.addMsg(new BeanUser(user.getUserId(), user.getUserName(), "", user.getAvatar(), "#FA3674", redid + "", user.getSex(), user.getLevel(), user));
                if (redid != 0) {
                    dialog = null;
                    dialog = new RedPDialog(context, R.style.dialog, redid + "", user.getUserName(), user.getAvatar(), user.getSex(), user.getLevel());
                    if (dialog != null) {
                        Activity activity = (Activity) context;
                        if (!activity.isFinishing()) {
                            dialog.show();
                        }
                    }
                }
                break;
            case kSystemMessageType://系统消息
                dataBean.addMsg(new BeanUser(user.getUserId(), "直播消息", "", messages, "#6F5DF5", user.getLevel(), user));
                break;
            case kSetBanSendMessageType://禁言
                // Ban and unban messages that name the current user flip isChatAuth and show a
                // toast instead of adding an entry; for anyone else a live-message entry is added
                // with the target's name as its third field.
                if (BaseInfo.UserId.equals("" + user.getUserId())) {
                    isChatAuth = true;
                    MyToastUtils.showToast(context, "你已被禁言");
                } else {
                    dataBean.addMsg(new BeanUser(user.getUserId(), "直播消息", user.getUserName(), messages, "#FFFFFF", user.getLevel(), user));
                }
                break;
            case kCancelBanSendMessageType://解除禁言
                if (BaseInfo.UserId.equals("" + user.getUserId())) {
                    isChatAuth = false;
                    MyToastUtils.showToast(context, "你已被取消禁言");
                } else {
                    dataBean.addMsg(new BeanUser(user.getUserId(), "直播消息", user.getUserName(), messages, "#FFFFFF", user.getLevel(), user));
                }
                break;
            case kSetManagerType:
                if (BaseInfo.UserId.equals("" + user.getUserId())) {
                    // The admin flag is stored in shared preferences under "isAdmin" plus liveId,
                    // so it is kept per live room.
                    SharePreferenceUtil.setValue(context, "isAdmin" + liveId, true);
                    MyToastUtils.showToast(context, "你已成为管理员");
                } else {
                    dataBean.addMsg(new BeanUser(user.getUserId(), "直播消息", user.getUserName(), messages, "#FFFFFF", user.getLevel(), user));
                }
                break;
            case kCancelManagerType:
                if (BaseInfo.UserId.equals("" + user.getUserId())) {
                    SharePreferenceUtil.setValue(context, "isAdmin" + liveId, false);
                    MyToastUtils.showToast(context, "你已被解除管理员权限");
                } else {
                    dataBean.addMsg(new BeanUser(user.getUserId(), "直播消息", user.getUserName(), messages, "#FFFFFF", user.getLevel(), user));
                }
                break;
            default:
                break;
        }
        liveView.notifyMsg();
    }

    /**
     * 发送消息
     */
    @Override
    public void sendMsg(String msg, XmppType type) {

        // Danmaku are posted only after the bullet-screen HTTP request returns code 0; other types
        // go straight to the chat room. Any exception, including one from a muc the join thread
        // has not stored yet, shows a toast and rejoins.
        if (isChatAuth) {
            MyToastUtils.showToast(context, "你已经被禁言");
        } else {
            ChatMessageBean bean = new ChatMessageBean(msg, type);
            String me = JsonUtils.serialize(bean);
            try {
                //弹幕发送-------------------------------------------------------------------------
                if (type == XmppType.kDanMuRoomChatMessageType) {
                    SendDanMu(me);
                } else {
                    muc.sendMessage(me);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyToastUtils.showToast(context, "发送失败");
                agaJoinRoom();
            }
        }
    }

    /**
     * Sends a ready-made bean without the ban check in sendMsg; a failure rejoins the room without
     * a toast.
     */
    public void sendMssg(ChatMessageBean bean) {
        String me = JsonUtils.serialize(bean);
        try {
            muc.sendMessage(me);
        } catch (Exception e) {
            e.printStackTrace();
            agaJoinRoom();
        }
    }

    @Override
    public List<String> getMemberList() {
        return dataBean.getMemberList();
    }

    @Override
    public void chechChatAuth(String userId) {
        // The reply is passed to the Handler as message 0 so that isChatAuth is set on the
        // Handler's thread.
        String requestUrl = LiveApiBean.chechChatAuth(userId, liveId);
        HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                Min mm = JsonUtils.deserialize(data, Min.class);
                Message message = new Message();
                message.what = 0;
                message.obj = mm.isState();
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 发送弹幕
     *
     * @param msgType
     */
    private void SendDanMu(final String msgType) {
        // The message goes to the chat room only when the request returns code 0; code 1009 shows
        // the insufficient-coins toast, and any other code or a request error shows a failure
        // toast.
        String requestUrl = LiveApiBean.sendBulletScreenMessage(BaseInfo.UserId, BaseInfo.Captcha, Integer.parseInt(liveId));
        HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                UserBean user1 = JsonUtils.deserialize(data, UserBean.class);
                if (user1.getCode() == 0) {
                    try {
                        muc.sendMessage(msgType);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyToastUtils.showToast(MainApplication.getInstance(), "发送失败");
                        agaJoinRoom();
                    }
                } else if (user1.getCode() == 1009) {
                    MyToastUtils.showToast(MainApplication.getInstance(), "中国币不足，请充值");
                } else {
                    MyToastUtils.showToast(MainApplication.getInstance(), "发送失败");
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                MyToastUtils.showToast(MainApplication.getInstance(), "发送失败");
            }
        });
    }


    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that
     * constructs this model.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Re-checked because LeaveRoom may run after the join thread posted message 1;
                    // the head count is the size of the member list read from muc.
                    if (isLeft) {
                        break;
                    }
                    dataBean.setMemberList((ArrayList<String>) XmppConnectionTool.getInstance().findMulitUser(muc));
                    dataBean.setRoomPeopleNums(dataBean.getMemberList().size());
                    liveView.initHeadView();
                    liveView.notifyNums();;
                    break;
                case 12290: // 收到群聊消息
                    // The body is read from the Bundle key "msg" and parsed by receiveMsg.
                    String body = msg.getData().getString("msg");
                    receiveMsg(body);
                    break;
                case 0:
                    // Result of chechChatAuth; a toast is shown only when the user is banned.
                    isChatAuth = (boolean) msg.obj;
                    if (isChatAuth) {
                        MyToastUtils.showToast(context, "你已经被禁言");
                    }
            }
        }
    };
    /**
     * 按礼物数量和单价累加么糖总数并刷新显示
     */
    @Override
    public void operation(int nums,int price) {
        // Adds count times unit price to the stored total, e.g. 3 gifts at 10 on a total of 100
        // give 130, then redraws the total.
        int meTang = nums * price;
        int mt = dataBean.getMeTang();
        int zongtang = meTang + mt;
        dataBean.setMeTang(zongtang);
        liveView.notifyMetang();
    }
    @Override
    public int getMeTang() {
        return dataBean.getMeTang();
    }
}
