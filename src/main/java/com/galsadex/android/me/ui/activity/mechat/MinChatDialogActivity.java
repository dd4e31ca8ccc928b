/*
 * Shows one conversation with the user described by the ChatDBEntity extra. Stored messages are
 * read from info.db in pages of nums rows, typed text goes out over an XMPP chat, and pushed
 * messages for the same user are appended. processLogic opens the chat, attaches the adapter and
 * opens the database before reading the first page, because findData uses both dbUtils and the
 * adapter. A sent message is stored only after sending succeeds, and it is taken back off
 * listDialog if sending fails.
 */
package com.galsadex.android.me.ui.activity.mechat;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsadex.android.me.MainApplication;
import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.ChatDBEntity;
import com.galsadex.android.me.bean.ChatMessageBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.model.mechat.ChatDialogModle;
import com.galsadex.android.me.ui.activity.mine.UserHomeActivity;
import com.galsadex.android.me.ui.adapter.ChatDialogAdapter;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.ui.myview.DropdownListView;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.DateUtils;
import com.galsadex.android.me.utils.publics.KeyBoardUtils;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.galsadex.android.me.utils.xmpp.XmppConnectionTool;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;

/**
 * 对话界面
 */
public class MinChatDialogActivity extends BaseActivity implements DropdownListView.OnRefreshListenerHeader {

    @ViewInject(R.id.chat_dialog_emoji)
    private ImageView chat_dialog_emoji;// emoji

    @ViewInject(R.id.chat_face_container)
    private LinearLayout chat_face_container;// emoji

    @ViewInject(R.id.face_viewpager)
    private ViewPager mViewPager;

    @ViewInject(R.id.face_dots_container)
    private LinearLayout mDotsLayout;

    @ViewInject(R.id.chat_dialog_edit)
    private EditText edit;// 输入框

    @ViewInject(R.id.chat_dialog_main_tv)
    private TextView tvName;// 名字

    @ViewInject(R.id.chat_dialog_lv)
    private DropdownListView lv;// 消息列表

    @ViewInject(R.id.chat_dialog_send)
    private ImageView sendButton;// 发送

    @ViewInject(R.id.chat_layout)
    private View rootView;// 根布局

    private UserEntity userinfo;// 聊天用户信息

    private List<ChatDBEntity> listDialog;// 数据列表

    private DbUtils dbUtils;

    private ChatDialogAdapter adapter;

    /**
     * Rows per page for both findData and onRefresh.
     */
    private int nums = 10;

    /**
     * Offset of the next page findData reads. It grows by nums after each successful read, even
     * when fewer rows came back.
     */
    private int size = 0;

    private Chat newChat;

    /**
     * Cleared while a send is handled, so a tap in that time is dropped. Every send path sets it
     * back to true.
     */
    private boolean isSendClick = true;

    @Override
    public int getResLayoutId() {
        return R.layout.activity_min_chat_dialog;
    }

    @Override
    protected void findViews() {
        ViewUtils.inject(this);
        // The status bar stops being translucent, so the layout no longer draws beneath it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        new ChatDialogModle(mViewPager, mDotsLayout, edit, this);
    }

    @Override
    protected void processLogic() {
        // The caller must supply this extra; without it cde is null and the next line fails.
        ChatDBEntity cde = (ChatDBEntity) getIntent().getSerializableExtra("ChatDBEntity");
        userinfo = new UserEntity();
        userinfo.setName(cde.getName());
        userinfo.setUserId(cde.getUserid());
        // The user id fills both userId and id, so they always match.
        userinfo.setId(cde.getUserid());
        userinfo.setSex(cde.getSex());
        userinfo.setLevel(cde.getLevel());
        userinfo.setAvatar(cde.getAvatar());
        tvName.setText(userinfo.getName());
        // 初始化发送链接
        getNewChat();

        // 初始化ListView
        listDialog = new ArrayList<ChatDBEntity>();
        adapter = new ChatDialogAdapter(this, listDialog);
        // Keeps the list scrolled to the newest row whenever the adapter's data changes.
        lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        lv.setAdapter(adapter);
        lv.setSelection(listDialog.size());
        lv.setOnRefreshListenerHead(this);
        // 数据库更新模块
        initDbUtils();
        // 查询本地数据
        findData();
        lv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (chat_face_container.getVisibility() == View.VISIBLE) {
                        chat_face_container.setVisibility(View.GONE);
                    }
                    KeyBoardUtils.closeKeybord(edit, MinChatDialogActivity.this);
                }
                // Returning false lets the list still scroll and handle the touch after the panel
                // and keyboard are closed.
                return false;
            }
        });
    }

    public void getNewChat() {
        ChatManager chatmanager = XmppConnectionTool.getInstance().getConnection().getChatManager();
        if (chatmanager != null) {
            // The peer address is the user id followed by "@localhost/Smack". If there is no
            // ChatManager, newChat stays null and sendMsg tries again.
            newChat = chatmanager.createChat(userinfo.getUserId() + "@localhost/Smack", null);
        }
    }

    @Override
    public void onEventMainThread(CodeBean code) {
        switch (code.getCode()) {

            case 4096:// 消息推送
                ChatDBEntity cde = (ChatDBEntity) code.getOther();
                // Messages pushed for any other user are ignored. Incoming messages are shown here
                // but not saved.
                if (cde.getUserid() == userinfo.getUserId()) {
                    listDialog.add(cde);
                    adapter.add(listDialog);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化数据库连接
     */
    public void initDbUtils() {
        dbUtils = DbUtils.create(getApplicationContext(), "info.db");
        dbUtils.configAllowTransaction(true);
        dbUtils.configDebug(MainApplication.IS_DEBUG);
    }

    /**
     * 查询指定用户的消息
     */
    public void findData() {
        try {
            // Pages of nums rows, newest first: with nums 10 the first call reads the newest ten
            // and each refresh the ten before those. A page is shown oldest first.
            listDialog = dbUtils.findAll(Selector.from(ChatDBEntity.class).where("userid", "=", userinfo.getUserId()).orderBy("_id", true).limit(nums).offset(size));
            // A null result is left as is and replaced with an empty list below.
            if (listDialog != null) {
                Collections.reverse(listDialog);
            }
            // For example, with nums 10 the first read uses offset 0 and leaves size at 10, so the
            // next read starts at 10.
            size += nums;
            adapter.add(listDialog);
            lv.onRefreshCompleteHeader();
        } catch (DbException e) {
            // After a database error, size is not advanced and the earlier listDialog is kept.
            e.printStackTrace();
        }
        // Later sends and pushed messages add to this list, so it must not be null.
        if (listDialog == null) {
            listDialog = new ArrayList<ChatDBEntity>();
        }
    }

    @OnClick({ R.id.chat_dialog_back_btn, R.id.chat_dialog_user, R.id.chat_dialog_send, R.id.chat_dialog_edit, R.id.chat_dialog_emoji, R.id.chat_min_dismiss })
    public void onClick(View v) {
        switch (v.getId()) {
        // 返回
            case R.id.chat_dialog_back_btn:
                finish();
                break;
            case R.id.chat_dialog_user:
                if (userinfo != null) {
                    Intent intent = new Intent(this, UserHomeActivity.class);
                    intent.putExtra("user", userinfo);
                    startActivity(intent);
                }
                break;
            case R.id.chat_dialog_edit:
                if (chat_face_container.getVisibility() == View.VISIBLE) {
                    chat_face_container.setVisibility(View.GONE);
                }
                break;
            case R.id.chat_dialog_send:
                if (isSendClick) {
                    isSendClick = false;
                    // Only the outer spaces are removed: "a b" is sent as "a b", and
                    // input made only of spaces counts as empty.
                    String result = edit.getText().toString().trim();
                    if (result.length() > 0) {
                        // Built from the other user's details and the trimmed text. It joins
                        // listDialog before sending so that sendMsg can remove it if sending
                        // fails.
                        ChatDBEntity c = new ChatDBEntity(0L, userinfo.getUserId(), userinfo.getName(), userinfo.getSex(), userinfo.getLevel(), userinfo.getAvatar(), result, 13458, 13458, DateUtils.ChatMsgTime(getApplicationContext(), userinfo.getUserId()));
                        listDialog.add(c);
                        sendMsg(c);
                    } else
                        MyToastUtils.showToast(MainApplication.getInstance(), "请输入内容");
                    isSendClick = true;
                }
                break;
            case R.id.chat_dialog_emoji:
                // The keyboard is closed before the panel is toggled, so the two are not shown at
                // the same time.
                KeyBoardUtils.closeKeybord(edit, this);

                if (chat_face_container.getVisibility() == View.GONE) {
                    chat_face_container.setVisibility(View.VISIBLE);
                } else
                    chat_face_container.setVisibility(View.GONE);
                break;
            case R.id.chat_min_dismiss:
                finish();
                break;
        }
    }

    /**
     * 发送消息
     */
    public void sendMsg(ChatDBEntity cde) {
        ChatMessageBean bean = new ChatMessageBean(cde.getMessage());
        // The text is sent as a JSON-serialized ChatMessageBean, not as plain text.
        String paket = JsonUtils.serialize(bean);
        // Opens the chat again if needed. If it is still null, the send below throws inside the
        // try and takes the failure path.
        if (newChat == null) {
            getNewChat();
        }

        try {
            newChat.sendMessage(paket);
        } catch (Exception e) {
            e.printStackTrace();
            // The message leaves the list, but the input text is kept so the user can send it
            // again.
            listDialog.remove(cde);
            Toast.makeText(this, "网络连接失败", Toast.LENGTH_LONG).show();
            isSendClick = true;
            return;
        }
        // On success the input is cleared, the list is redrawn and only then is the message
        // stored.
        edit.setText("");
        adapter.add(listDialog);
        saveMsg(cde);
        isSendClick = true;
    }

    /**
     * 保存数据
     */
    public void saveMsg(ChatDBEntity cde) {
        try {
            // A failed save is only logged. The message stays on screen but will be missing from
            // later loads.
            dbUtils.save(cde);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        try {
            // The offset is the rows shown, as messages sent or received here are stored too.
            List<ChatDBEntity> list = dbUtils.findAll(Selector.from(ChatDBEntity.class).where("userid", "=", userinfo.getUserId()).orderBy("_id", true).limit(nums).offset(listDialog.size()));
            // Rows arrive newest first, so reversing puts the older page in reading order before
            // adapter.refresh receives it.
            Collections.reverse(list);
            size += nums;
            adapter.refresh(list);
            lv.onRefreshCompleteHeader();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Later sends and pushed messages need a non-null list here.
        if (listDialog == null) {
            listDialog = new ArrayList<ChatDBEntity>();
        }
    }

}
