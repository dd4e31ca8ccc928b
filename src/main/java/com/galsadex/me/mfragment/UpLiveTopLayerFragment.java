/*
 * Runs the overlay shown over a broadcaster's live stream. It binds the controls, starts the
 * KSYStreamer preview and push, and sends chat and paid barrage messages through the shared
 * MulitChatTools. It also keeps the coin total label in step with gift events. Setup runs through
 * the base-class hooks setConentView, findViews, setListener and processLogic; findViews must run
 * before the others because it injects the views and builds mcp, xmsm and SendDanMuPool. Barrage
 * sends go from a worker thread to an HTTP request and back through handler h before the message
 * goes out. Stream errors start a retry loop on executorService that is gated by the volatile
 * mAcitivityResumed flag, which the lifecycle callbacks and the close button keep up to date.
 */
package com.galsadex.me.mfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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
import com.galsadex.me.APIManager.LiveApiBean;
import com.galsadex.me.APIManager.UserApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.chat.ChatMinActivity;
import com.galsadex.me.activity.live.UserDetilas;
import com.galsadex.me.activity.mine.LiveMinGiveActivity;
import com.galsadex.me.bean.ChatInfo;
import com.galsadex.me.bean.GiftInfoBean;
import com.galsadex.me.bean.MeMessage;
import com.galsadex.me.bean.UserBean;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.bean.event.GiftEvent;
import com.galsadex.me.bean.event.LogOut;
import com.galsadex.me.dialog.CameraDialog;
import com.galsadex.me.dialog.UpliveCloseDialog;
import com.galsadex.me.mview.DivergeView;
import com.galsadex.me.utils.ClickUtil;
import com.galsadex.me.utils.DateUtils;
import com.galsadex.me.utils.GetAndSetUserUtils;
import com.galsadex.me.utils.GetGiftTools;
import com.galsadex.me.utils.MyToastUtils;
import com.galsadex.me.utils.PicassoUtils;
import com.galsadex.me.utils.xmpp.MulitChatTools;
import com.galsadex.me.utils.xmpp.XmppMucSendMsg;
import com.ksy.recordlib.service.core.KSYStreamer;
import com.ksy.recordlib.service.streamer.OnStatusListener;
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
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Gets its collaborators through a constructor with arguments, which the lint suppression allows,
 * and can act as a global layout listener that toggles the input bar by the keyboard's height.
 */
@SuppressLint("ValidFragment")
public class UpLiveTopLayerFragment extends BaseFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    @ViewInject(R.id.barrage_switch)
    private CheckBox cbSwitch;
    @ViewInject(R.id.edit_input)
    private EditText etMessage;
    @ViewInject(R.id.live_bt_send)
    private Button send;
    @ViewInject(R.id.chatroom_re)
    private RelativeLayout chatroom_re;
    @ViewInject(R.id.upliuve_zan)
    private DivergeView mDivergeView;
    @ViewInject(R.id.sv_video)
    private GLSurfaceView gsfv;
    @ViewInject(R.id.dismiss_edit)
    private View dismiss_edit;
    @ViewInject(R.id.uplive_mt_num)
    private TextView uplive_mt_num;
    @ViewInject(R.id.uplive_show_edit)
    private ImageButton btnShow;
    @ViewInject(R.id.live_edit_lin)
    private RelativeLayout send_lin;

    @ViewInject(R.id.uplive_close)
    private ImageButton btn_close;
    @ViewInject(R.id.uplive_camera)
    private ImageButton btn_camera;
    @ViewInject(R.id.uplive_chat)
    private ImageButton btn_chat;
    @ViewInject(R.id.uplive_unread)
    private ImageView uplive_unread;

    /**
     * Static, so every instance and any other class reading it share one chat helper; findViews
     * and the LogOut handler replace it.
     */
    public static MulitChatTools mcp;
    @ViewInject(R.id.uplive_view)
    private RelativeLayout uplive_view;
    private View totalv;
    @ViewInject(R.id.live_user_head)
    private ImageView live_user_head;
    @ViewInject(R.id.ow_data)
    private TextView ow_data;
    @ViewInject(R.id.ow_id)
    private TextView ow_id;
    @ViewInject(R.id.add_attent)
    private ImageButton add_attent;
    @ViewInject(R.id.uplive_btn_layout)
    private RelativeLayout uplive_btn_all;
    @ViewInject(R.id.tv_header_top)
    private View topHeader;
    private UserEntity user;
    @ViewInject(R.id.tv_header_left)
    private View leftHeader;
    private MultiUserChat muc;
    private String msgType;
    private XmppMucSendMsg xmsm;
    private boolean isOpen = false;
    /**
     * Handler bound to the thread that builds the fragment; in this class it only delays the
     * keyboard request in showKeyboard.
     */
    private Handler handler = new Handler() {
    };
    int keyHeight;
    int screenHeight;
    private int LikeNums = 0;
    private List<Integer> mDatas;
    private ArrayList<Bitmap> mList;
    List<GiftInfoBean> gifts;
    private Boolean Isfirst = true;
    private Timer timer1 = new Timer();
    private Boolean IsDanMu = false;
    private TimerTask task1;
    /**
     * Receives the gift list that GetGifts delivers in a message with what 110 and keeps it in
     * gifts, which stays null until that message arrives.
     */
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 110:
                    gifts = (List<GiftInfoBean>) msg.obj;
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * True after showKeyboard got the input service and false after hideKeyboard; background taps
     * only close the keyboard while it is set.
     */
    private Boolean IsShow = false;
    ExecutorService executorService = Executors.newSingleThreadExecutor();
    private boolean recording = false;
    /**
     * Volatile because the reconnect loop reads it on the executor thread while the lifecycle
     * callbacks and the click handler write it on the main thread.
     */
    private volatile boolean mAcitivityResumed = false;
    boolean bea = false;
    Boolean isfrist = true;
    /**
     * The listed status codes are passed over. Any other code that comes with a non-null message
     * reapplies the push URL and queues a retry loop. The loop stops only once startStream reports
     * success while the fragment is resumed, or when its thread is interrupted.
     */
    public OnStatusListener mOnErrorListener = new OnStatusListener() {

        @Override
        public void onStatus(int what, int arg1, int arg2, String msg) {
            switch (what) {
                case -1008:
                case -1003:
                case -1002:
                case -1001:
                case 0:
                case 1000:
                case 3001:
                case 3002:
                case 3003:
                    break;
                default:
                    if (null != msg) {
                        // The URL from the constructor is set again before retrying, so the next
                        // startStream pushes to the same address.
                        mStreamer.updateUrl(url);
                        // Once onDestroy has shut the executor down, a submit would be rejected,
                        // so errors arriving after that start no retry.
                        if (!executorService.isShutdown()) {
                            // executorService has a single thread, so loops queued by repeated
                            // errors run one after another, each waiting for the one before it to
                            // finish.
                            executorService.submit(new Runnable() {
                                @Override
                                public void run() {
                                    boolean needReconnect = true;
                                    while (needReconnect) {
                                        try {
                                            // Each check comes after a 3 second sleep. While the
                                            // flag is false, as after onPause or the close button,
                                            // the loop keeps sleeping and does not touch the
                                            // streamer.
                                            Thread.sleep(3000);

                                            // network is ok and activity is not
                                            // paused
                                            if (mAcitivityResumed
                                                    && mStreamer.startStream()) {
                                                recording = true;
                                                needReconnect = false;
                                            }
                                        } catch (InterruptedException e) {
                                            // shutdownNow in onDestroy interrupts the sleep, which
                                            // lands here and ends the loop instead of retrying.
                                            e.printStackTrace();
                                            break;
                                        }
                                    }
                                }
                            });
                        }
                    }
                    break;
            }
        }
    };

    public static ExecutorService SendGiftPool = Executors
            .newSingleThreadExecutor();
    /**
     * Created in findViews; every barrage send runs on this single thread, so sends are handled
     * one at a time in tap order.
     */
    public ExecutorService SendDanMuPool;
    Context con;
    KSYStreamer mStreamer;
    String url;
    String roomname;
    private int liveid;

    /**
     * Stores the collaborators for the later hooks. mStreamer may be null here, but findViews and
     * processLogic call it without a check, so it must be non-null by the time the view is built.
     */
    @SuppressLint("ValidFragment")
    public UpLiveTopLayerFragment(Context con, KSYStreamer mStreamer,
                                  String roomname, String url, MultiUserChat muc, View v, int liveid) {
        super();
        this.con = con;
        this.url = url;
        this.mStreamer = mStreamer;
        this.roomname = roomname;
        this.muc = muc;
        this.totalv = v;
        this.liveid = liveid;

        if (this.mStreamer != null) {
            this.mStreamer.setBeautyFilter(17);
        }
    }

    @Override
    protected View setConentView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        // Lets the hosting activity finish when a touch lands outside its window, which only
        // matters when that activity is shown as a floating window.
        getActivity().setFinishOnTouchOutside(true);
        // Inflated with a null parent, so the root's layout parameters are not taken from the
        // container.
        View view = inflater.inflate(R.layout.fragment_uplive_top_layer, null);
        return view;
    }

    @Override
    protected void findViews(View view1) {
        // Every @ViewInject field stays null until this call, and the following lines already read
        // add_attent, uplive_mt_num and live_user_head.
        ViewUtils.inject(this, view1);
        // Pairs with the unregister in onDestroy; the onEventMainThread methods only receive
        // events between the two calls.
        EventBus.getDefault().register(this);
        GetGiftTools.getInstance(getActivity()).GetGifts(handler1);
        // Starts in plain chat mode; the barrage checkbox switches msgType between this tag and
        // the barrage tag.
        msgType = "0x1223";
        // mcp has to exist before xmsm, which is built from it.
        mcp = new MulitChatTools(getActivity(), view1, roomname, muc);
        xmsm = new XmppMucSendMsg(mcp, liveid + "");
        add_attent.setVisibility(View.GONE);
        mStreamer.setOnStatusListener(mOnErrorListener);
        user = GetAndSetUserUtils.GetUser();
        // The label starts from the stored user's total; gift events later add to the number
        // parsed back out of this text.
        uplive_mt_num.setText(user.getMecointotal() + "");
        PicassoUtils.displayImage(user.getAvatar(), live_user_head, 1);
        SendDanMuPool = Executors.newSingleThreadExecutor();
    }

    /**
     * Passing true enters typing mode: the five control views are hidden and the dismiss overlay
     * and input bar are shown. Passing false restores the controls and hides the input bar.
     */
    private void showView(boolean show) {
        int visi;
        if(show){
            visi = View.GONE;
        }else {
            visi = View.VISIBLE;
        }
        btn_chat.setVisibility(visi);
        btn_close.setVisibility(visi);
        btnShow.setVisibility(visi);
        topHeader.setVisibility(visi);
        btn_camera.setVisibility(visi);
        if (show){
            dismiss_edit.setVisibility(View.VISIBLE);
            send_lin.setVisibility(View.VISIBLE);
        }else {
            dismiss_edit.setVisibility(View.GONE);
            send_lin.setVisibility(View.GONE);
        }
    }

    /**
     * Each branch is guarded by ClickUtil so a quick second tap is ignored; the contribution list
     * header uses a separate guard, isSeeGiftDoubleClick.
     */
    @Override
    @OnClick({R.id.uplive_close,R.id.dismiss_edit,R.id.live_bt_send, R.id.uplive_show_edit, R.id.uplive_chat,R.id.uplive_camera,R.id.live_user_head
    ,R.id.tv_header_left,R.id.uplive_mt_go})
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.uplive_close:
                if (!ClickUtil.isFastDoubleClick()){
                    // Clearing the flag before the dialog opens keeps a pending reconnect loop
                    // from restarting the stream while the broadcast is being closed.
                    mAcitivityResumed = false;
                    UpliveCloseDialog close = new UpliveCloseDialog(getActivity(),R.style.dialog,mStreamer);
                    close.show();
                }
                break;
            case R.id.dismiss_edit:
                if (!ClickUtil.isFastDoubleClick()) {
                    if (IsShow) {
                        hideKeyboard();
                    }
                }
                break;
            case R.id.live_bt_send:
                if (!ClickUtil.isFastDoubleClick()) {
                    SendIsDanMu();
            }
                break;
            case R.id.uplive_show_edit:
                if (!ClickUtil.isFastDoubleClick()) {
                    showKeyboard();
                    // The input bar appears at once, while the keyboard itself is requested 100 ms
                    // later in showKeyboard.
                    showView(true);
                    etMessage.requestFocus();
                }
                break;
            case R.id.uplive_chat:
                if (!ClickUtil.isFastDoubleClick()){
                    // This fragment is itself a ChatInfo subscriber that shows the unread dot, and
                    // a post from the main thread reaches it at once, so the dot is hidden after
                    // the post, not before.
                    ChatInfo info = new ChatInfo(4369);
                    EventBus.getDefault().post(info);
                    uplive_unread.setVisibility(View.GONE);
                    Intent intent = new Intent(getActivity(), ChatMinActivity.class);
                    getActivity().startActivity(intent);

                }
                break;
            case R.id.uplive_camera:
                if (!ClickUtil.isFastDoubleClick()){
               // The dialog offsets come from the button size. For a 40 by 40 button it gets 40 +
               // 20 = 60 and 40 + 20 - 8 = 52.
               CameraDialog cd = new CameraDialog(getActivity(),R.style.mindialog,v.getHeight()+20,v.getWidth()+ v.getWidth()/2-8,mStreamer);
                cd.show();
                cd.setCanceledOnTouchOutside(true);
                }
                break;
            case R.id.live_user_head:
                if (!ClickUtil.isFastDoubleClick()){
                    Intent intent = new Intent(getActivity(), UserDetilas.class);
                    // UserId is parsed as an int, so a non-numeric id throws here.
                    int id = Integer.parseInt(MainApplication.UserId);
                    intent.putExtra("userid",id);
                    intent.putExtra("my",0);
                    intent.putExtra("isOwner",true);
                    intent.putExtra("user", user);
                    getActivity().startActivity(intent);


                }

                break;
            case R.id.tv_header_left:
                if (!ClickUtil.isSeeGiftDoubleClick()){
                    Intent intent = new Intent(getActivity(), LiveMinGiveActivity.class);
                    intent.putExtra("title","蜜糖贡献榜");
                    intent.putExtra("id", MainApplication.UserId);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.uplive_mt_go:
                if (!ClickUtil.isFastDoubleClick()){
                    Intent intent = new Intent(getActivity(), LiveMinGiveActivity.class);
                    intent.putExtra("title","蜜糖贡献榜");
                    intent.putExtra("id", MainApplication.UserId);
                    getActivity().startActivity(intent);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Text made only of whitespace is rejected with a toast. In barrage mode the paid request
     * goes first, and the chat message is sent only after it succeeds.
     */
    private void SendIsDanMu() {
        if (etMessage.getText().toString().trim().length() > 0) {
            if (IsDanMu) {
                MyRunnable myrun = new MyRunnable();
                // Runs SendDanMu on the pool's single thread, so taps made in quick succession are
                // charged one after another.
                SendDanMuPool.execute(myrun);
            } else {
                sendTypeMsg(msgType);
            }
        } else {
            com.galsadex.me.utils.MyToastUtils.showToast(con, "请输入内容");
        }
    }

    /**
     * Charges for one barrage message. Code 0 signals h with 1000, which sends the typed text as a
     * barrage. Code 1009 toasts that the balance is too low, and any other code or an HTTP error
     * toasts a failure; in those cases the text stays in the box.
     */
    private void SendDanMu() {
        HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
        String requestUrl = LiveApiBean.sendBulletScreenMessage(
                MainApplication.UserId, MainApplication.Captcha, liveid);
        HttpRequestCallBack<UserBean> requestCallBack = new HttpRequestCallBack<UserBean>(
                new JsonParser(), UserBean.class) {

            @Override
            protected void handleResult(HttpResponseInfo<UserBean> response) {
                UserBean user = response.result;
                if (user.getCode() == 0) {
                    h.sendEmptyMessage(1000);
                } else if (user.getCode() == 1009) {
                    com.galsadex.me.utils.MyToastUtils.showToast(con, "中国币不足，请充值");
                } else {
                    com.galsadex.me.utils.MyToastUtils.showToast(con, "发送失败");
                }

            }

            @Override
            protected void handleError(HttpException exception, String errorMsg) {
                com.galsadex.me.utils.MyToastUtils.showToast(con, "发送失败");
            }
        };

        HttpRequestParams params = new HttpRequestParams(requestMethod,
                requestUrl, requestCallBack);
        com.torrevan.framework.http.request.HttpRequest.send(params);

    }

    /**
     * Moves the success result to the looper this handler was created on before touching the
     * EditText. The text sent is whatever the box holds when the reply arrives, not what it held
     * at tap time.
     */
    Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
               case 1000:
                    sendTypeMsg(msgType);
                    break;

                default:
                    break;
            }
        }
    };
    Boolean IsStop = false;

    /**
     * Sends the EditText's current text with the given type tag; empty or whitespace-only text is
     * dropped without a toast.
     */
    public void sendTypeMsg(String danmu) {
        String msgs = etMessage.getText().toString();
        boolean boo = TextUtils.isEmpty(msgs);
        if (!boo && msgs.trim().length() > 0) {
            MeMessage mm = new MeMessage(danmu, msgs);
            // The box is cleared before sending, so the text is gone even when the sender reports
            // that the user is muted.
            etMessage.setText("");
            // A return of 1 from sendMsg is shown as a muted toast; other values are not checked.
            int haveForbidWord = mcp.sendMsg(mm);
            if (haveForbidWord == 1) {
                MyToastUtils.showToast(getActivity(), "你已经被禁言了");
            }
        }
    }

    private void showKeyboard() {
        // The request runs 100 ms later, after showView has made the input bar visible; IsShow
        // turns true only when the input service was found.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(etMessage, InputMethodManager.SHOW_FORCED);
                    IsShow = true;
                }

            }
        }, 100);
    }


    /**
     * A root view taller than totalv by more than 300 px counts as the keyboard being open. For
     * example, root 1920 and totalv 1200 differ by 720, which enters typing mode. In the other
     * branch the controls come back and the listener removes itself, so it stops reacting after
     * the first layout without the keyboard.
     */
    @Override
    public void onGlobalLayout() {
            if (totalv.getRootView().getHeight() - totalv.getHeight() > 300) {
                showView(true);
            isOpen = false;
            } else {
                showView(false);
                    isOpen = true;
                totalv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
    }
    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etMessage.getWindowToken(), 0);
        IsShow = false;
        // Restoring the controls here does not depend on the global layout listener, which may
        // already have removed itself.
        showView(false);
    }

    /**
     * Supplies the floating like image. Every item gets the first bitmap in mList, so mList must
     * hold at least one entry before the view asks for one, which processLogic ensures.
     */
    class Provider implements DivergeView.DivergeViewProvider {

        @Override
        public Bitmap getBitmap(Object obj) {

            return mList.get(0);
        }

    }

    /**
     * MeMessage events from anywhere on the bus are forwarded to whatever helper mcp holds at that
     * moment.
     */
    public void onEventMainThread(MeMessage msg) {
        mcp.sendMsg(msg);
    }

    public void onEventMainThread(ChatInfo event) {
        uplive_unread.setVisibility(View.VISIBLE);
    }

    /**
     * Only code 3 is handled. It rebuilds the shared chat helper on the same view with the room
     * name plus the conference suffix, using the constructor without a MultiUserChat; other codes
     * do nothing.
     */
    public void onEventMainThread(LogOut event) throws XMPPException {
        switch (event.getLog()) {
            case 3:
                mcp = null;
                mcp = new MulitChatTools(getActivity(), totalv,
                        roomname + "@conference.localhost");

                break;

        }
    }
    /**
     * Adds a gift to the displayed total and writes the result to the stored user and to
     * this.user. Id 110 adds the count itself; any other id adds id times count, so id 5 sent 3
     * times on a label of 100 gives 115. The label must hold a plain integer, because it is parsed
     * back.
     */
    public void onEventMainThread(GiftEvent event) {

        if (event.getGiftId() == 110) {
            //直接增加的蜜糖/个数
            String mt = uplive_mt_num.getText().toString();
            int zongtang  = (event.getGiftNums()+Integer.parseInt(mt));
            uplive_mt_num.setText(zongtang+"");
            UserEntity user = GetAndSetUserUtils.GetUser();
            user.setMecointotal(zongtang);
            GetAndSetUserUtils.SaveUserBean(user);
            this.user.setMecointotal(zongtang);
        } else {
            int meTang = event.getGiftId() * event.getGiftNums();
            String mt = uplive_mt_num.getText().toString();

            int zongtang  = (meTang+Integer.parseInt(mt));

            uplive_mt_num.setText(zongtang+"");

            if (gifts != null) {
                gifts.iterator();
            }
            UserEntity user = GetAndSetUserUtils.GetUser();
            user.setMecointotal(zongtang);
            GetAndSetUserUtils.SaveUserBean(user);
            this.user.setMecointotal(zongtang);
        }
    }

    /**
     * Taps on the chat area or the main overlay close the keyboard, but only when showKeyboard
     * opened it.
     */
    @Override
    protected void setListener() {
        chatroom_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsShow) {
                    hideKeyboard();
                }
            }
        });
        uplive_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsShow) {
                    hideKeyboard();
                }
            }
        });
        cbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Checking the box switches to the paid barrage tag and sets IsDanMu, which routes
                // the next send through SendDanMu; unchecking it goes back to plain chat.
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
        mList = new ArrayList<Bitmap>();

        mList.add(((BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.ic_praise_sm1, null))
                .getBitmap());

        mDatas = new ArrayList<Integer>();
        for (int i = 0; i < 10; i++) {
            mDatas.add(i);
        }

        // Posted so it runs after layout, when the measured width is known; likes float to the top
        // centre, for example x 360 on a 720 px wide view.
        mDivergeView.post(new Runnable() {
            @Override
            public void run() {
                mDivergeView.setEndPoint(new PointF(mDivergeView.getMeasuredWidth() / 2, 0));
                mDivergeView.setDivergeViewProvider(new Provider());
            }
        });

        mList = new ArrayList<Bitmap>();

        mList.add(((BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.ic_praise_sm1, null))
                .getBitmap());

        mDatas = new ArrayList<Integer>();
        for (int i = 0; i < 10; i++) {
            mDatas.add(i);
        }

        mDivergeView.post(new Runnable() {
            @Override
            public void run() {
                mDivergeView.setEndPoint(new PointF(mDivergeView.getMeasuredWidth() / 2, 0));
                mDivergeView.setDivergeViewProvider(new Provider());
            }
        });
        ow_data.setText(DateUtils.getYear() + "." + DateUtils.getMonth() + "." + DateUtils.getDay());
        // The preview is attached to gsfv before the stream starts. This startStream result is not
        // checked; failures reported later go through mOnErrorListener.
        mStreamer.setDisplayPreview(gsfv);
        mStreamer.startStream();
        initJSY();
        String ownerid = "主播ID：" +MainApplication.UserId;
        ow_id.setText(ownerid);
    }

    private void initJSY() {
    }

    /**
     * 获取屏幕的高度 int
     */
    public static int getDeviceHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
        return mDisplayMetrics.heightPixels;
    }

    @Override
    protected void getSaveData(Bundle savedInstanceState) {

    }

    /**
     * Fetches the current user's own info and, on code 0, replaces the label with the server's
     * coin total; errors and other codes leave the label as it was.
     */
    public void GetMiTang() {
        HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
        String requestUrl = UserApiBean.requestUserInfo(MainApplication.UserId, MainApplication.Captcha,
                MainApplication.UserId);
        HttpRequestCallBack<UserBean> requestCallBack = new HttpRequestCallBack<UserBean>(
                new JsonParser(), UserBean.class) {

            @Override
            protected void handleResult(HttpResponseInfo<UserBean> response) {
                UserBean user = response.result;
                if (user.getCode() == 0) {
                    UserEntity userentity = user.getData();
                    int t = userentity.getMecointotal();
                    uplive_mt_num.setText(t+"");

                }

            }

            @Override
            protected void handleError(HttpException exception, String errorMsg) {
            }
        };

        HttpRequestParams params = new HttpRequestParams(requestMethod,
                requestUrl, requestCallBack);
        com.torrevan.framework.http.request.HttpRequest.send(params);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The streamer resumes before the flag is set, so a waiting reconnect loop only calls
        // startStream once the streamer is back.
        mStreamer.onResume();
        mAcitivityResumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        IsStop = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mStreamer.onPause();
        // Clearing the flag holds any reconnect loop in its sleep cycle until the next onResume.
        mAcitivityResumed = false;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // timer1 is cancelled, the reconnect executor is shut down and the bus is released here.
        timer1.cancel();
        // shutdownNow interrupts a running reconnect loop, which then exits through its
        // InterruptedException branch.
        executorService.shutdownNow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Wraps SendDanMu so it can be handed to SendDanMuPool and started from that pool's thread.
     */
    private class MyRunnable implements Runnable {
        @Override
        public void run() {
            SendDanMu();
        }
    }
}
