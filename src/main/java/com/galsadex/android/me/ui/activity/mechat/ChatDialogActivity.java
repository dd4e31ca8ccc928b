/*
 * Shows a one-to-one chat with the user described by the "ChatDBEntity" intent extra. It opens a
 * Smack Chat to that user's id at "@localhost/Smack" and loads stored messages page by page from
 * the xUtils database "info.db"; a pull-down loads older pages. Sending wraps the text in a
 * ChatMessageBean serialized as JSON, sends it, and only then shows and stores it. Messages
 * arriving while the screen is open come in as CodeBean events with code 4096. listDialog is the
 * list of shown messages, and the adapter is fed from it after each change.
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

public class ChatDialogActivity extends BaseActivity implements
		DropdownListView.OnRefreshListenerHeader {
	@ViewInject(R.id.chat_dialog_lv)
	private DropdownListView lv;
	@ViewInject(R.id.chat_dialog_emoji)
	private ImageView chat_dialog_emoji;
	@ViewInject(R.id.chat_face_container)
	private LinearLayout chat_face_container;
	@ViewInject(R.id.chat_dialog_edit)
	private EditText edit;
	@ViewInject(R.id.chat_dialog_send)
	private ImageView sendButton;
	@ViewInject(R.id.chat_dialog_main_tv)
	private TextView tvName;
	@ViewInject(R.id.chat_layout)
	private View rootView;
	@ViewInject(R.id.face_viewpager)
	private ViewPager mViewPager;
	// 表情布局
	@ViewInject(R.id.face_dots_container)
	private LinearLayout mDotsLayout;
	private UserEntity userinfo;
	private ChatDialogAdapter adapter;
	private DbUtils dbUtils;
	/**
	 * nums is the page size; size is the offset findData uses, advanced by nums on each call.
	 */
	private int nums = 10;
	private int size = 0;
	private List<ChatDBEntity> listDialog;
	private Chat newChat;
	/**
	 * Cleared while a send is in progress and set again on every outcome, so repeated taps cannot
	 * send the same text twice.
	 */
	private boolean isSendClick = true;

	@Override
	public int getResLayoutId() {
		return R.layout.activity_chat_dialog;
	}

	@Override
	protected void findViews() {
		ViewUtils.inject(this);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// The model is created only for its constructor's work with the face pager, the dots and
		// the edit field; no reference is kept.
		new ChatDialogModle(mViewPager, mDotsLayout, edit, this);
	}

	@Override
	protected void processLogic() {
		// The extra must be present; if it is null, the next use of cde throws.
		ChatDBEntity cde = (ChatDBEntity) getIntent().getSerializableExtra(
				"ChatDBEntity");
		userinfo = new UserEntity();
		userinfo.setName(cde.getName());
		userinfo.setUserId(cde.getUserid());
		// Both userId and id come from the same cde.getUserid value.
		userinfo.setId(cde.getUserid());
		userinfo.setSex(cde.getSex());
		userinfo.setLevel(cde.getLevel());
		userinfo.setAvatar(cde.getAvatar());
		tvName.setText(userinfo.getName());

		getNewChat();

		listDialog = new ArrayList<ChatDBEntity>();
		adapter = new ChatDialogAdapter(this, listDialog);
		// Mode 2 is ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL, so the list jumps to the bottom
		// whenever its data changes.
		lv.setTranscriptMode(2);
		lv.setAdapter(adapter);
		lv.setSelection(listDialog.size());// 设置显示最后一条
		lv.setOnRefreshListenerHead(this);
		// dbUtils must exist before findData queries it.
		initDbUtils();
		findData();
		lv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (chat_face_container.getVisibility() == View.VISIBLE) {
						chat_face_container.setVisibility(View.GONE);
					}
					KeyBoardUtils.closeKeybord(edit, ChatDialogActivity.this);
				}
				return false;
			}
		});

	}

	public void getNewChat() {
		// Only the ChatManager is null-checked; a null connection would throw here. The Chat is
		// created with no listener attached.
		ChatManager chatmanager = XmppConnectionTool.getInstance()
				.getConnection().getChatManager();
		if (chatmanager != null) {
			newChat = chatmanager.createChat(userinfo.getUserId()
					+ "@localhost/Smack", null);
		}
	}

	@Override
	public void onEventMainThread(CodeBean code) {
		switch (code.getCode()) {
		case 4096:
			ChatDBEntity cde = (ChatDBEntity) code.getOther();
			if (cde.getUserid() == userinfo.getUserId()) {//收到当前用户，说明聊天对象是接收对象
				listDialog.add(cde);
				// The adapter is handed the whole list again, not just the new message.
				adapter.add(listDialog);
			}
			break;
		}
	}

	public void initDbUtils() {
		// Opened on the application context, so the database handle does not keep this activity
		// alive.
		dbUtils = DbUtils.create(this.getApplicationContext(), "info.db");
		dbUtils.configAllowTransaction(true);
		dbUtils.configDebug(MainApplication.IS_DEBUG);
	}

	public void findData() {
		try {
			// Pages of nums rows, newest first, starting at size; size then advances by nums, so the
			// first load reads the newest ten. A page is shown oldest first.
			listDialog = dbUtils.findAll(Selector
					.from(ChatDBEntity.class)
					.where("userid", "=", userinfo.getUserId()).orderBy("_id", true).limit(nums)
					.offset(size));
			// findAll may give null; then nothing is reversed, and the check after the try swaps
			// in an empty list so later add calls work.
			if (listDialog != null) {
				Collections.reverse(listDialog);
			}
			// size grows by nums even when fewer rows came back.
			size = size + nums;
			adapter.add(listDialog);
			lv.onRefreshCompleteHeader();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (listDialog == null) {
			listDialog = new ArrayList<ChatDBEntity>();
		}
	}

	@OnClick({ R.id.chat_dialog_back_btn, R.id.chat_dialog_user,
			R.id.chat_dialog_edit, R.id.chat_dialog_send,
			R.id.chat_dialog_emoji })
	public void onClick(View v) {
		switch (v.getId()) {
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
			// The text is read and checked only when no earlier send is still pending.
			if (isSendClick) {
				isSendClick = false;
				// Only the outer spaces are removed, so input made only of spaces counts as empty.
				String result = edit.getText().toString().trim();
				if (result.length() > 0) {
					// Built from the conversation partner's details and the trimmed text, with a
					// time from DateUtils.ChatMsgTime.
					ChatDBEntity cde = new ChatDBEntity(0L, userinfo.getUserId(),
							userinfo.getName(), userinfo.getSex(),
							userinfo.getLevel(), userinfo.getAvatar(),
							result, 13458,
							13458, DateUtils
									.ChatMsgTime(getApplicationContext(),
											userinfo.getUserId()));
					// Added before sending so that sendMsg can remove it if sending fails; it is
					// displayed only after success.
					listDialog.add(cde);
					sendMsg(cde);
				} else {
					MyToastUtils.showToast(MainApplication.getInstance(),
							"请输入内容");
					isSendClick = true;
				}
			}
			break;
		case R.id.chat_dialog_emoji:
			KeyBoardUtils.closeKeybord(edit, this);
			// Any visibility other than GONE counts as shown, so the panel is hidden; the keyboard
			// is closed either way.
			if (chat_face_container.getVisibility() == View.GONE) {
				chat_face_container.setVisibility(View.VISIBLE);
			} else {
				chat_face_container.setVisibility(View.GONE);
			}
			break;
		}
	}

	public void sendMsg(ChatDBEntity cde) {
		ChatMessageBean bean = new ChatMessageBean(cde.getMessage());
		String paket = JsonUtils.serialize(bean);
		// A second attempt to create the chat; if the manager is still null, newChat stays null,
		// and the NullPointerException from sendMessage goes down the failure path below.
		if (newChat == null) {
			getNewChat();
		}
		try {
			newChat.sendMessage(paket);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the entry leaves the list and the typed text stays in the field, so the
			// user can try again.
			listDialog.remove(cde);
			Toast.makeText(this, "网络连接失败", Toast.LENGTH_LONG).show();
			isSendClick = true;
			return;
		}
		// The message is stored only after it was sent without error, and the send gate reopens
		// last.
		edit.setText("");
		adapter.add(listDialog);
		saveMsg(cde);
		isSendClick = true;
	}

	public void saveMsg(ChatDBEntity cde) {
		try {
			// A failed save is only logged; the message stays on screen but will not come back in
			// later pages.
			dbUtils.save(cde);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		try {
			// Loads the next older page of nums rows, as findData does. The offset is the rows
			// shown, as messages sent or received here are stored too.
			List<ChatDBEntity> list = dbUtils.findAll(Selector.from(ChatDBEntity.class)
					.where("userid", "=", userinfo.getUserId()).orderBy("_id", true).limit(nums)
					.offset(listDialog.size()));
			Collections.reverse(list);
			// The page is passed to adapter.refresh on its own, and the pull-down header is
			// completed only if the query succeeded.
			size = size + nums;
			adapter.refresh(list);
			lv.onRefreshCompleteHeader();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (listDialog == null) {
			listDialog = new ArrayList<ChatDBEntity>();
		}
	}
}
