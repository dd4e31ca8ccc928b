/*
 * Drives the viewer-side overlay of a live room: room chat, the barrage toggle, gifts, following
 * the host, the contribution counter and links to other screens. findViews copies the room fields
 * from SeeLiveActivity's static fields, joins room chat through the shared static mcp, starts the
 * gift fetch and sends an entry message. onclick sends input through SendIsDanMu. Barrage text
 * goes through a single-thread executor to a paid HTTP request and is posted to chat only on
 * success. EventBus events update the unread badge, follow button and coin total, or rebuild mcp.
 * onDestroyView shuts the executor, unregisters and leaves the room.
 */
package com.galsadex.me.mfragment.seelive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.APIAchieve;
import com.galsadex.me.APIManager.LiveApiBean;
import com.galsadex.me.APIManager.UserApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.chat.ChatMinActivity;
import com.galsadex.me.activity.live.LiveShareActivity;
import com.galsadex.me.activity.live.RedpActivity;
import com.galsadex.me.activity.live.SeeLiveActivity;
import com.galsadex.me.activity.live.UserDetilas;
import com.galsadex.me.activity.mine.GiveActivity;
import com.galsadex.me.bean.ChatInfo;
import com.galsadex.me.bean.GiftInfoBean;
import com.galsadex.me.bean.MeMessage;
import com.galsadex.me.bean.StartLiveBean;
import com.galsadex.me.bean.UserBean;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.bean.event.AttentionBean;
import com.galsadex.me.bean.event.GiftEvent;
import com.galsadex.me.bean.event.LogOut;
import com.galsadex.me.dialog.GiftDialog;
import com.galsadex.me.mfragment.BaseFragment;
import com.galsadex.me.mview.DivergeView;
import com.galsadex.me.utils.ClickUtil;
import com.galsadex.me.utils.DateUtils;
import com.galsadex.me.utils.GetAndSetAttentUtils;
import com.galsadex.me.utils.GetGiftTools;
import com.galsadex.me.utils.MyToastUtils;
import com.galsadex.me.utils.PicassoUtils;
import com.galsadex.me.utils.xmpp.MulitChatTools;
import com.galsadex.me.utils.xmpp.XmppMucSendMsg;
import com.ksyun.media.player.KSYMediaPlayer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements OnGlobalLayoutListener so IsOnGridLin can register it to detect the soft keyboard by
 * comparing view heights.
 */
@SuppressLint("NewApi")
public class LiveTopLayerFragment extends BaseFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    @ViewInject(R.id.live_user_head)
    private ImageView live_user_head;
    @ViewInject(R.id.tv_header_left)
    private View leftHeader;
    @ViewInject(R.id.tv_header_top)
    private View topHeader;
    /**
     * Static and public, so one chat tool is shared across instances; close, destroy and LogOut
     * reset it, and onclick ignores every click while it is null.
     */
    public static MulitChatTools mcp;
    /**
     * Injected from the same id as etMessage, so both fields refer to one EditText.
     */
    @ViewInject(R.id.edit_input)
    EditText editInput;
    @ViewInject(R.id.upliuve_zan)
    private DivergeView mDivergeView;
    @ViewInject(R.id.chatroom_lv)
    private RecyclerView chatroom_lv;
    @ViewInject(R.id.edit_input)
    private EditText etMessage;
    @ViewInject(R.id.dismiss_edit)
    private View dismiss_edit;
    @ViewInject(R.id.ow_id)
    private TextView ow_id;
    @ViewInject(R.id.ow_data)
    private TextView ow_data;
    @ViewInject(R.id.live_bt_send)
    private Button send;
    @ViewInject(R.id.live_unread)
    private ImageView live_unread;
    @ViewInject(R.id.live_edit_lin)
    private RelativeLayout send_lin;
    @ViewInject(R.id.uplive_mt_num)
    private TextView uplive_mt_num;
    @ViewInject(R.id.live_btn_all)
    private RelativeLayout live_btn_all;
    @ViewInject(R.id.add_attent)
    private ImageButton add_attent;
    @ViewInject(R.id.uplive_view)
    private RelativeLayout uplive_view;
    private String roomid;
    private ArrayList<Bitmap> mList;
    KSYMediaPlayer ks = null;
    private boolean isOpen = false;
    private UserEntity OwnerEntity;
    List<GiftInfoBean> gifts;
    @ViewInject(R.id.barrage_switch)
    private CheckBox cbSwitch;
    private String msgType;
    public ExecutorService SendDanMuPool;
    private Boolean IsDanMu = false;
    private XmppMucSendMsg xmsm;
    /**
     * Has no handleMessage; it only carries the delayed post in showKeyboard.
     */
    private Handler handler1 = new Handler() {
    };

    private GiftDialog giftDialog;
    private View totalv;
    /**
     * Receives the gift list passed to GetGifts: a message with what 110 carries it in obj and
     * builds giftDialog, which stays null until then, so the gift button does nothing before it
     * arrives.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 110:
                    gifts = (List<GiftInfoBean>) msg.obj;
                    giftDialog = new GiftDialog(getActivity(),
                            R.style.dialog, gifts, mcp, ownerid + "", roomid + "");
                    break;
            }
        }
    };
    SeeLiveActivity se;
    String roomname;
    String ownerid;
    private GetAndSetAttentUtils ut;

    @Override
    protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets the hosting activity finish when the user touches outside its window.
        getActivity().setFinishOnTouchOutside(true);
        // Inflating with a null root means the container's layout params are not applied to the
        // returned view.
        return inflater.inflate(R.layout.fragment_live_top_layer, null);

    }

    private Context context=getActivity();
    @Override
    protected void findViews(View view) {
        totalv = view;
        // Must run before any injected view is touched, including ow_data on the next line.
        ViewUtils.inject(this, view);
        ow_data.setText(DateUtils.getYear() + "." + DateUtils.getMonth() + "." + DateUtils.getDay());
        se = (SeeLiveActivity) context;
        // These values are copied once, so later changes to SeeLiveActivity's static fields do not
        // reach this fragment.
        roomid = SeeLiveActivity.roomid;

        roomname = SeeLiveActivity.jid;
        // Concatenating with "" gives a non-null string even when ownerId is null, so the null
        // check below only filters on roomname and roomid.
        ownerid = SeeLiveActivity.ownerId + "";

        // Paired with the unregister in onDestroyView; the onEventMainThread methods below are the
        // subscribers.
        EventBus.getDefault().register(this);
        SendDanMuPool = Executors.newSingleThreadExecutor();

//初始化房间聊天
        mcp = new MulitChatTools(getActivity(), view, 0, roomname, ownerid, roomid);
        // Gifts are only requested when the room fields are present; otherwise giftDialog stays
        // null.
        if (roomname != null && ownerid != null && roomid != null) {
            GetGiftTools.getInstance(getActivity()).GetGifts(handler);
        }
        ut = new GetAndSetAttentUtils();
        // Long.parseLong throws NumberFormatException if ownerid is not numeric, which stops the
        // rest of setup, including the entry message.
        boolean is = ut.IsAttent(Long.parseLong(ownerid));
        if (is)
            add_attent.setVisibility(View.GONE);
        // Sent right after mcp is created, so the room sees the arrival message as soon as the
        // viewer joins.
        MeMessage mem = new MeMessage("我进入直播间了");
        mcp.sendMsg(mem);
    }

    void IsOnGridLin() {
        // The listener stays attached until onGlobalLayout sees the keyboard closed and removes
        // it.
        totalv.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * true hides the bottom buttons and both headers and shows the input bar; false does the
     * reverse. Both cases write the state to the global MainApplication.IsShow.
     */
    private void showView(boolean b) {
        int visi = b ? View.GONE : View.VISIBLE;
        live_btn_all.setVisibility(visi);
        topHeader.setVisibility(visi);
        leftHeader.setVisibility(visi);
        MainApplication.IsShow = b;
        if (b) {
            dismiss_edit.setVisibility(View.VISIBLE);
            send_lin.setVisibility(View.VISIBLE);
        } else {
            dismiss_edit.setVisibility(View.GONE);
            send_lin.setVisibility(View.GONE);
        }

    }

    /**
     * 按钮点击事件
     */
    @OnClick({R.id.live_close, R.id.btn_live_gift, R.id.live_chat, R.id.live_show_edit, R.id.upliuve_zan, R.id.dismiss_edit,
            R.id.live_share, R.id.live_bt_send, R.id.live_hongbao, R.id.live_user_head, R.id.add_attent, R.id.tv_header_left, R.id.uplive_mt_go})
    public void onclick(View v) {
        // After close, or after destroy while the fragment is still attached, every button is
        // ignored.
        if (mcp == null) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.upliuve_zan:
                if (IsShow) {
                    hideKeyboard();
                }
                break;
            case R.id.dismiss_edit:
                if (IsShow) {
                    hideKeyboard();
                }
                break;
            case R.id.live_bt_send:
                //点击发送
                if (!ClickUtil.isFastDoubleClick()) {
                    // A muted viewer gets a toast and nothing is sent.
                    if (mcp.isChatAuth()) {
                        MyToastUtils.showToast(getActivity(), "你已经被禁言了");
                        break;
                    }
                    if (MainApplication.IsSeelive)
                        SendIsDanMu();
                }
                break;
            case R.id.live_show_edit:
                //点击弹出输入框
                if (MainApplication.IsSeelive) {
                    // The keyboard is shown after 100 ms, while the input bar appears at once.
                    showKeyboard();
                    showView(true);
                    editInput.requestFocus();
                    editInput.setFocusable(true);
                    editInput.setFocusableInTouchMode(true);
                    // Blocks BACK key-down events while the input has focus; see backlistener.
                    editInput.setOnKeyListener(backlistener);
                }
                break;
            case R.id.live_hongbao:
                if (MainApplication.IsSeelive) {
                    intent = new Intent(getActivity(), RedpActivity.class);
                    intent.putExtra("roomid", roomid);
                    intent.putExtra("owid", SeeLiveActivity.ownerId + "");
                    getActivity().startActivity(intent);
                }

                break;
            case R.id.live_chat:
                if (!ClickUtil.isFastDoubleClick()) {
                    // Posted from the main thread, so this fragment's own ChatInfo handler runs
                    // immediately and makes the badge visible; hiding it must therefore come after
                    // the post.
                    ChatInfo info = new ChatInfo(0x1111);
                    EventBus.getDefault().post(info);
                    live_unread.setVisibility(View.GONE);
                    intent = new Intent(getActivity(), ChatMinActivity.class);
                    intent.putExtra("ownerId", ownerid);
                    startActivity(intent);
                }

                break;
            case R.id.live_share:
                if (!ClickUtil.isFastDoubleClick()) {
                    if (MainApplication.IsSeelive) {
                        intent = new Intent(getActivity(), LiveShareActivity.class);
                        intent.putExtra("roomid", roomid);
                        intent.putExtra("ownerid", ownerid);
                        startActivity(intent);
                    }

                }
                break;
            case R.id.btn_live_gift:
                if (MainApplication.IsSeelive && giftDialog != null)
                    giftDialog.show();
                break;
            case R.id.live_close:
                //退出时也要退出房间
                mcp.exit();
                mcp = null;
                getActivity().finish();
                break;
            case R.id.live_user_head:
                if (!ClickUtil.isFastDoubleClick()) {
                    intent = new Intent(getActivity(), UserDetilas.class);
                    intent.putExtra("my", 2);
                    intent.putExtra("userid", SeeLiveActivity.ownerId);
                    intent.putExtra("roomid", roomid);
                    intent.putExtra("isOwner", false);
                    intent.putExtra("user", OwnerEntity);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.add_attent:
                // The button is hidden and the toast shown without waiting for the server result.
                APIAchieve.AddAttent(ownerid);
                add_attent.setVisibility(View.GONE);
                MyToastUtils.showToast(getActivity(), "已经关注");
                // Records the host locally through OwnerEntity, which GetOwnerInfo fills in when
                // its request succeeds.
                ut.AddAttentUser(OwnerEntity);
                break;
            case R.id.tv_header_left:
                intent = new Intent(getActivity(), GiveActivity.class);
                intent.putExtra("title", "蜜糖贡献榜");
                intent.putExtra("userId", SeeLiveActivity.ownerId);
                intent.putExtra("id", MainApplication.UserId);
                startActivity(intent);
                break;
            // Opens the same contribution ranking as the left header.
            case R.id.uplive_mt_go:
                intent = new Intent(getActivity(), GiveActivity.class);
                intent.putExtra("title", "蜜糖贡献榜");
                intent.putExtra("userId", SeeLiveActivity.ownerId);
                intent.putExtra("id", MainApplication.UserId);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Only spaces are stripped for the emptiness test, so "   " is rejected while tabs or newlines
     * pass on to the trim checks below.
     */
    private void SendIsDanMu() {
        if (etMessage.getText().toString().replace(" ", "").length() > 0) {
            if (IsDanMu) {
                String dm = etMessage.getText().toString();
                // At most 99 characters are accepted: a 100-character message is rejected with a
                // toast.
                if (dm.length() >= 100) {
                    MyToastUtils.showToast(getActivity(), "消息单次最多只能发送100个！");
                } else if (dm.trim().length() > 0) {
                    MyRunnable myrun = new MyRunnable();
                    // The paid request runs off the main thread, and the single thread starts
                    // barrage requests in submission order.
                    SendDanMuPool.execute(myrun);
                }
            } else {
                // A plain chat message skips the paid request; sendTypeMsg repeats the empty and
                // length checks.
                sendTypeMsg(msgType);
            }

        } else {
            MyToastUtils.showToast(MainApplication.getInstance(), "请输入内容");

        }
    }

    private void SendDanMu() {
        HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
        // Integer.parseInt throws if roomid is not numeric.
        String requestUrl = LiveApiBean.sendBulletScreenMessage(MainApplication.UserId, MainApplication.Captcha, Integer.parseInt(roomid));
        HttpRequestCallBack<UserBean> requestCallBack = new HttpRequestCallBack<UserBean>(new JsonParser(), UserBean.class) {

            @Override
            protected void handleResult(HttpResponseInfo<UserBean> arg0) {
                UserBean user = arg0.result;
                // Code 0 means the charge went through, so the text is sent with the msgType
                // current at response time and the field t is incremented; 1009 shows an
                // insufficient-balance toast; any other code, or a network error, shows a
                // send-failed toast.
                if (user.getCode() == 0) {
                    sendTypeMsg(msgType);
                    t++;
                } else if (user.getCode() == 1009) {
                    MyToastUtils.showToast(MainApplication.getInstance(), "中国币不足，请充值");
                } else {
                    MyToastUtils.showToast(MainApplication.getInstance(), "发送失败");
                }
            }

            @Override
            protected void handleError(HttpException arg0, String arg1) {
                MyToastUtils.showToast(MainApplication.getInstance(), "发送失败");
            }
        };

        HttpRequestParams params = new HttpRequestParams(requestMethod, requestUrl, requestCallBack);
        com.torrevan.framework.http.request.HttpRequest.send(params);
    }

    /**
     * 将收到的消息发送到聊天室
     */
    public void onEventMainThread(MeMessage msg) {
        // Any MeMessage posted on the bus is forwarded into the room through the shared chat tool.
        mcp.sendMsg(msg);
    }

    public void onEventMainThread(ChatInfo event) {
        live_unread.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(AttentionBean event) {
        // Only follow changes for this room's host affect the button.
        if (event.getUserId().equals(ownerid)) {
            if (event.isAttention()) {
                add_attent.setVisibility(View.GONE);
            } else {
                add_attent.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onEventMainThread(GiftEvent event) {
        // For gift id 110 the count itself is added; for any other id, id times count is added.
        // For example, id 5 with count 3 adds 15, turning "20" into "35". The counter text must
        // parse as an integer.
        if (event.getGiftId() == 110) {
            String mt = uplive_mt_num.getText().toString();
            int zongtang = event.getGiftNums() + Integer.parseInt(mt);
            uplive_mt_num.setText(zongtang + "");
        } else {
            int meTang = (event.getGiftId()) * (event.getGiftNums());
            String mt = uplive_mt_num.getText().toString();
            int zongtang = meTang + Integer.parseInt(mt);
            uplive_mt_num.setText(zongtang + "");
        }
    }

    public void onEventMainThread(LogOut event) {
        switch (event.getLog()) {
            // Log value 3 replaces the chat tool with a new one built from the stored room fields
            // and root view; other values are ignored.
            case 3:
                mcp = null;
                mcp = new MulitChatTools(getActivity(), totalv, 0, roomname, ownerid, roomid);
                break;
            default:
                break;
        }

    }

    private void showKeyboard() {
        // The 100 ms delay gives focus time to move to the input before the forced show; IsShow is
        // set only when the input service is available.
        handler1.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editInput, InputMethodManager.SHOW_FORCED);
                    IsShow = true;
                }
            }
        }, 100);
    }

    public void sendTypeMsg(String type) {
        String msgs = etMessage.getText().toString();
        boolean boo = TextUtils.isEmpty(msgs);
        // Empty or whitespace-only text is dropped silently. Over-long text keeps the input so the
        // user can shorten it, and only a sent message clears it.
        if (!boo && msgs.trim().length() > 0) {
            if (msgs.length() >= 100) {
                MyToastUtils.showToast(getActivity(), "消息单次最多只能发送100个！");
            } else {
                MeMessage mm = new MeMessage(type, msgs);
                etMessage.setText("");
                mcp.sendMsg(mm);
            }
        }
    }

    @Override
    protected void setListener() {
        // Posting defers the work until after layout, so the measured width is known. The end
        // point is the top centre, and integer division drops the remainder: 721 becomes 360.
        mDivergeView.post(new Runnable() {
            @Override
            public void run() {
                mDivergeView.setEndPoint(new PointF(mDivergeView.getMeasuredWidth() / 2, 0));
                mDivergeView.setDivergeViewProvider(new Provider());
            }
        });
        // Tapping the chat list or the overlay hides the keyboard only when this fragment showed
        // it.
        chatroom_lv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (IsShow)
                    hideKeyboard();
            }
        });
        uplive_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (IsShow)
                    hideKeyboard();
            }
        });
        cbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox picks the message type passed to MeMessage and the hint, and
                // IsDanMu decides whether sending goes through the paid barrage request.
                if (isChecked) {
                    msgType = "0x1333";
                    etMessage.setHint("开启弹幕，1中国币/条");
                    IsDanMu = true;
                } else {
                    msgType = "0x1223";
                    etMessage.setHint("想和大家说点什么");
                    IsDanMu = false;
                }

            }
        });
    }

    @Override
    protected void processLogic() {
        // Starts as the non-barrage type, matching the unchecked switch.
        msgType = "0x1223";
        // Starts empty; Provider reads its first element.
        mList = new ArrayList<>();
        // Loads the host's avatar, coin total and OwnerEntity asynchronously.
        GetOwnerInfo(ownerid);
        mDivergeView.post(new Runnable() {
            @Override
            public void run() {
                mDivergeView.setEndPoint(new PointF(mDivergeView.getMeasuredWidth() / 2, 0));
                mDivergeView.setDivergeViewProvider(new Provider());
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Labels the host id, for example "主播ID：42" for owner 42.
        ow_id.setText("主播ID：" + ownerid);
    }

    class Provider implements DivergeView.DivergeViewProvider {

        @Override
        public android.graphics.Bitmap getBitmap(Object obj) {
            // Always returns the first bitmap, so every floating item uses the same image.
            return mList.get(0);
        }

    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard via the input's window token, then restores the buttons and headers
        // through showView(false).
        imm.hideSoftInputFromWindow(editInput.getWindowToken(), 0);
        IsShow = false;
        showView(false);

    }

    @Override
    protected void getSaveData(Bundle savedInstanceState) {

    }

    /**
     * Tracks whether this fragment showed the keyboard. It is separate from
     * MainApplication.IsShow, which showView writes.
     */
    private Boolean IsShow = false;

    @Override
    public void onGlobalLayout() {
        // A height gap over 300 px is taken as the keyboard being open. For example, a root of
        // 1920 with the view at 1200 gives 720, which shows the input bar; a gap of 70 hides it
        // and removes this listener.
        if (uplive_view.getRootView().getHeight() - uplive_view.getHeight() > 300) {
            showView(true);
            isOpen = false;
            MainApplication.IsRun = true;
        } else {
            MainApplication.IsRun = false;
            showView(false);
            isOpen = true;
            totalv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

    }

    int t = 0;

    /**
     * Reports a like count for the room; both the response and any error are ignored.
     */
    public void LIKE(int LikeNum) {
        HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
        String requestUrl = LiveApiBean.like(MainApplication.UserId, MainApplication.Captcha, roomid, LikeNum);
        HttpRequestCallBack<StartLiveBean> requestCallBack = new HttpRequestCallBack<StartLiveBean>(new JsonParser(), StartLiveBean.class) {
            @Override
            protected void handleResult(HttpResponseInfo<StartLiveBean> arg0) {
            }

            @Override
            protected void handleError(HttpException arg0, String arg1) {
            }
        };
        HttpRequestParams params = new HttpRequestParams(requestMethod,
                requestUrl, requestCallBack);
        com.torrevan.framework.http.request.HttpRequest.send(params);
    }

    /**
     * Refetches the host's info and writes the coin total to the counter on code 0; the local t
     * here shadows the field t.
     */
    public void GetMiTang() {
        HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
        String requestUrl = UserApiBean.requestUserInfo(MainApplication.UserId, MainApplication.Captcha, ownerid);
        HttpRequestCallBack<UserBean> requestCallBack = new HttpRequestCallBack<UserBean>(
                new JsonParser(), UserBean.class) {

            @Override
            protected void handleResult(HttpResponseInfo<UserBean> arg0) {
                UserBean user = arg0.result;
                if (user.getCode() == 0) {
                    UserEntity user1 = user.getData();
                    int t = user1.getMecointotal();
                    uplive_mt_num.setText(t + "");
                }
            }

            @Override
            protected void handleError(HttpException arg0, String arg1) {
            }
        };
        HttpRequestParams params = new HttpRequestParams(requestMethod,
                requestUrl, requestCallBack);
        com.torrevan.framework.http.request.HttpRequest
                .send(params);

    }

    /**
     * Wraps SendDanMu so it can be queued on SendDanMuPool.
     */
    private class MyRunnable implements Runnable {

        @Override
        public void run() {
            SendDanMu();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // shutdown rejects new barrage tasks but lets an already queued request run.
        SendDanMuPool.shutdown();
        EventBus.getDefault().unregister(this);
        if (mcp != null) {
            // Skipped when the close button already left the room.
            mcp.exit();
            mcp = null;
        }
    }
    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key-down BACK events are consumed; every other key and action returns false and
            // is handled normally.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                }
            }
            return false;
        }
    };
    private void GetOwnerInfo(String userid) {
        HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
        String requestUrl = UserApiBean.requestUserInfo(MainApplication.UserId, MainApplication.Captcha, userid);
        HttpRequestCallBack<UserBean> requestCallBack = new HttpRequestCallBack<UserBean>(new JsonParser(), UserBean.class) {
            @Override
            protected void handleResult(HttpResponseInfo<UserBean> arg0) {
                UserBean user = arg0.result;
                // Only code 0 updates the screen. It stores OwnerEntity for the head and follow
                // clicks, publishes the avatar through MainApplication.OwnerHead, and fills the
                // avatar and coin counter; other codes and errors change nothing.
                int code = user.getCode();
                switch (code) {
                    case 0:
                        OwnerEntity = user.getData();
                        MainApplication.OwnerHead = OwnerEntity.getAvatar();
                        PicassoUtils.displayImage(OwnerEntity.getAvatar(), live_user_head,
                                1);
                        uplive_mt_num.setText(OwnerEntity.getMecointotal() + "");

                        break;
                    default:
                        break;
                }

            }

            @Override
            protected void handleError(HttpException arg0, String arg1) {

            }
        };

        HttpRequestParams params = new HttpRequestParams(requestMethod, requestUrl, requestCallBack);
        com.torrevan.framework.http.request.HttpRequest.send(params);
    }

}
