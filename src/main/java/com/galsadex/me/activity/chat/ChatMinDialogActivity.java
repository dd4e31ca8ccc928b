/*
 * Runs a one-to-one chat screen. It loads the stored ChatInfo rows for the peer from a local
 * xUtils SQLite database, shows them in a pull-down list, and sends typed text over an XMPP chat
 * before saving it. processLogic reads the peer id and name from the Intent, starts an HTTP lookup
 * of the peer's profile, then opens the database and builds the adapter over the shared list.
 * Sends, incoming EventBus events and pull-to-refresh all change that list. findViews must run
 * first, since it injects the views and registers for events; onDestroy unregisters and stops the
 * timer.
 */
package com.galsadex.me.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.UserApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.BaseActivity;
import com.galsadex.me.activity.mine.UserHomeActivity;
import com.galsadex.me.adapter.ChatDialogAdapter;
import com.galsadex.me.adapter.FaceVPAdapter;
import com.galsadex.me.bean.ChatInfo;
import com.galsadex.me.bean.UserBean;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.mview.DropdownListView;
import com.galsadex.me.utils.DateUtils;
import com.galsadex.me.utils.GetAndSetAttentUtils;
import com.galsadex.me.utils.MyToastUtils;
import com.galsadex.me.utils.NetWorkUtils;
import com.galsadex.me.utils.StringUtils;
import com.galsadex.me.utils.emoji.ExpressionUtil;
import com.galsadex.me.utils.xmpp.XmppConnectionTool;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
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

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.XMPPException;

public class ChatMinDialogActivity extends BaseActivity implements
		DropdownListView.OnRefreshListenerHeader {
	private static final int OUT = 0;
	private static final int IN = 1;
	private List<View> views = new ArrayList<View>();
	private String userid;
	private String name;
	private LayoutInflater inflater;
	static Context context;
	private Chat newChat;
	private GetAndSetAttentUtils getIsAttent;
	List<UserEntity> MyBlackList;

	@ViewInject(R.id.chat_face_container)
	private LinearLayout chat_face_container;
	@ViewInject(R.id.face_dots_container)
	private LinearLayout mDotsLayout;
	@ViewInject(R.id.chat_dialog_main_tv)
	private TextView userName;
	@ViewInject(R.id.chat_dialog_edit)
	private EditText edit;
	@ViewInject(R.id.chat_dialog_lv)
	private DropdownListView lv;
	@ViewInject(R.id.chat_dialog_emoji)
	private ImageView chat_dialog_emoji;
	/******************************* viewpager表情 *************************************/
	@ViewInject(R.id.face_viewpager)
	private ViewPager mViewPager;
	private List<String> staticFacesList;
	/******************************* viewpager表情 *************************************/

	private List<ChatInfo> list;
	/**
	 * Each emoji pager page is a grid of 6 columns by 4 rows; both values feed the page count and
	 * the layout of each page.
	 */
	private int columns = 6;
	private int rows = 4;
	/**
	 * Message code the handler uses to deliver the fetched profile on the main thread.
	 */
	private final int GETUSER = 111;
	private UserEntity userinfo;
	/**
	 * Row limit for the next pull-to-refresh query: it starts at 1, becomes 2 once stored history
	 * loads, and then tracks the list size after each non-empty pull.
	 */
	private int pageSize = 1;
	private int offSet = 10;
	private static String user;
	@ViewInject(R.id.chat_dialog_send)
	private ImageView sendButton;
	private DbUtils dbUtils;

	@OnClick({ 2131296360, 2131296362, 2131296367, 2131296368, 2131296366,
			2131296401 })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.chat_dialog_user:
			Intent intent = new Intent(this, UserHomeActivity.class);
			intent.putExtra("user", userinfo);
			startActivity(intent);
			break;
		case R.id.chat_dialog_send:
			final String result = edit.getText().toString();

			// Sending needs, in order, a network connection, a logged-in XMPP session and a loaded
			// peer profile; a failed check only shows a toast and leaves the text in the box.
			if (NetWorkUtils.isConnected(this)) {
				if (MainApplication.IsXmppLogin) {
					if (userinfo != null) {
						final ChatInfo ci = new ChatInfo(0, userinfo.getName(),
								result, IN, 4369, userid,
								userinfo.getAvatar(), date, userinfo.getSex(),
								userinfo.getLevel(),
								DateUtils.getCurrentTime());

						// Text over 1024 characters is refused with a toast; empty text passes
						// this check but then does nothing.
						if (result.length() <= 1024) {
							if (result != null && result.length() > 0) {
								// 添加输入的聊天信息
								list.add(ci);
								// 通知数据源改变
								adapter.notifyDataSetChanged();
								// The row is shown before the network send. Zeroing date means
								// only the first message after opening, or after each ten-minute
								// timer tick, carries a nonzero date.
								date = 0;
								try {
									ChatManager chatmanager = XmppConnectionTool
											.getInstance().getConnection()
											.getChatManager();
									// A new Chat is created for each send instead of reusing the
									// one from processLogic, and the row is saved only after
									// sendMessage returns.
									newChat = chatmanager.createChat(userid, null);
									newChat.sendMessage(result);
									dbUtils.save(ci);
								} catch (DbException e) {
									e.printStackTrace();
								} catch (XMPPException | IllegalStateException e) {
									e.printStackTrace();
									// If the send fails, the row just shown is removed again and
									// break skips clearing the box, so the same text can be
									// retried; a database failure instead keeps the row shown and
									// clears the box.
									list.remove(ci);
									adapter.notifyDataSetChanged();
									MyToastUtils.showToast(this, "网络异常 请稍后重试！");
									break;
								}

								// 设置EditText内容为空
								edit.setText("");
							}
						} else {
							MyToastUtils.showToast(this, "信息长度不能超过1024");
						}
					} else {
						MyToastUtils.showToast(this, "网络状况不加，请重点！");
					}
				} else {
					MyToastUtils.showToast(this, "网络异常 请稍后重试！");
				}
			} else {
				MyToastUtils.showToast(this, "网络异常 请稍后重试！");
			}

			break;

		case R.id.chat_dialog_emoji:
			hideSoftInputView();
			if (chat_face_container.getVisibility() == View.GONE)
				chat_face_container.setVisibility(View.VISIBLE);
			else
				chat_face_container.setVisibility(View.GONE);
			break;
		case R.id.chat_dialog_dismiss:
			finish();

			break;
		}
	}

	public void onEventMainThread(ChatInfo event) {
		// EventBus delivers events on the main thread. Only messages whose userid matches this
		// conversation's peer are appended, and all others are ignored here.
		boolean ol = userid.equals(event.getUserid());
		if (ol) {
			list.add(event);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public int getResLayoutId() {
		return R.layout.activity_chatmin_dialog;
	}

	@Override
	protected void setListener() {
		context = this;
		lv.setOnRefreshListenerHead(this);
		lv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// On touch-down the emoji panel and the keyboard close; returning false lets the
				// list still handle the touch and scroll.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (chat_face_container.getVisibility() == View.VISIBLE) {
						chat_face_container.setVisibility(View.GONE);
					}
					hideSoftInputView();
				}
				return false;
			}
		});
		mViewPager.addOnPageChangeListener(new PageChange());
	}

	@Override
	protected void processLogic() {
		userid = getIntent().getStringExtra("userId");
		name = getIntent().getStringExtra("name");
		// The derived user value is what the profile lookup receives, while the full userid keys
		// the XMPP chat and the database rows.
		user = StringUtils.getSplit(userid);
		userName.setText(name);
		GetUserXinxi(user);
		// initDbUtils must run before the adapter is built, because it is what assigns list.
		initDbUtils();

		adapter = new ChatDialogAdapter(this, list);
		if (NetWorkUtils.isConnected(this)) {
			if (MainApplication.IsXmppLogin) {
				ChatManager chatmanager = XmppConnectionTool.getInstance()
						.getConnection().getChatManager();
				newChat = chatmanager.createChat(userid, null);
			} else {
				MyToastUtils.showToast(this, "网络异常 请稍后重试！");
			}
		} else {
			MyToastUtils.showToast(this, "网络异常 请稍后重试！");
		}
		// Always-scroll transcript mode, together with selecting the last position, keeps the
		// newest message in view.
		lv.setTranscriptMode(DropdownListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		lv.setAdapter(adapter);
		lv.setSelection(list.size());
		staticFacesList = ExpressionUtil.initStaticFaces(this);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		initViewPager();
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GETUSER:
				// Stores the profile that GetUserXinxi posts to the main thread; the callback has
				// already set the same field.
				userinfo = (UserEntity) msg.obj;

				break;

			default:
				break;
			}
		}
	};

	/**
	 * 设置adapter
	 */
	private ChatDialogAdapter adapter = null;
	/**
	 * Date value attached to the next sent message; the timer resets it and each send sets it to
	 * zero.
	 */
	private long date = DateUtils.getCurrentTime();;
	private Timer timer;

	@Override
	protected void findViews() {
		ViewUtils.inject(this);
		EventBus.getDefault().register(this);

		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				date = DateUtils.getCurrentTime();
			}
		};

		timer = new Timer();

		// Fires every ten minutes (10 * 60 * 1000 ms), first after ten minutes, on the timer's own
		// thread.
		timer.schedule(task, 10 * 60 * 1000, 10 * 60 * 1000);
	}

	public void initDbUtils() {
		dbUtils = DbUtils.create(getApplicationContext(), "info.db");
		dbUtils.configAllowTransaction(true);
		dbUtils.configDebug(true);

		try {
			// Loads every stored row for this peer at once. A null result is replaced by an empty
			// list, and a non-null result raises pageSize from 1 to 2.
			list = dbUtils.findAll(Selector.from(ChatInfo.class).where("userid",
					"=", userid));
			if (list != null) {
				pageSize = pageSize + 1;
			} else {
				list = new ArrayList<ChatInfo>();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fetches the peer profile with an HTTP GET built from the app's stored phone and captcha
	 * values. On code 0 with data it sets userinfo and posts it to handler; any other code clears
	 * it, and an error leaves it unchanged.
	 */
	public void GetUserXinxi(String userid) {
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		String requestUrl = UserApiBean.requestUserInfo(MainApplication.IPhone,
				MainApplication.Captcha, userid);
		HttpRequestCallBack<UserBean> requestCallBack = new HttpRequestCallBack<UserBean>(
				new JsonParser(), UserBean.class) {
			@Override
			protected void handleResult(HttpResponseInfo<UserBean> response) {
				UserBean user = response.result;
				int code = user.getCode();
				user.getDescription();

				if (code == 0) {
					userinfo = user.getData();
					if (userinfo != null) {

						Message mes = new Message();
						mes.what = GETUSER;
						mes.obj = userinfo;
						handler.sendMessage(mes);
					}
				} else if (code == 1004) {
					userinfo = null;
				} else {
					userinfo = null;
				}
			}

			@Override
			protected void handleError(HttpException exception, String message) {
			}
		};
		HttpRequestParams requestParams = new HttpRequestParams(requestMethod,
				requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(requestParams);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back closes an open emoji panel first and finishes only when the panel is already
		// closed; returning true consumes the key either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideSoftInputView();
			if (chat_face_container.getVisibility() == View.VISIBLE) {
				chat_face_container.setVisibility(View.GONE);
			} else {
				finish();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		manager.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
		manager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}

	private void initViewPager() {
		// Each emoji page adds one pager view and one 16x16 dot. Each dot's id is its index, and
		// the first dot starts selected.
		int pagesize = ExpressionUtil.getPagerCount(staticFacesList.size(),
				columns, rows);
		for (int i = 0; i < pagesize; i++) {
			views.add(ExpressionUtil.viewPagerItem(this, i, staticFacesList,
					columns, rows, edit));
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(16, 16);
			mDotsLayout.addView(dotsItem(i), layoutParams);
		}
		FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
		mViewPager.setAdapter(mVpAdapter);
		mDotsLayout.getChildAt(0).setSelected(true);
	}

	private ImageView dotsItem(int position) {
		View layout = inflater.inflate(R.layout.dot_image, null);
		ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
		iv.setId(position);
		return iv;
	}

	class PageChange implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Clears every dot and then selects the one at the new page index, so one dot is lit
			// at a time.
			for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
				mDotsLayout.getChildAt(i).setSelected(false);
			}
			mDotsLayout.getChildAt(arg0).setSelected(true);
		}
	}

	@Override
	public void onRefresh() {
		List<ChatInfo> lista = null;
		try {
			// Skips as many matching rows as the list already holds and asks for up to pageSize
			// more. For example, with 10 rows shown and pageSize 2, it asks for at most 2 rows
			// after the first 10.
			lista = dbUtils.findAll(Selector.from(
					ChatInfo.class).where("userid", "=", userid)
					.limit(pageSize).offset(list.size()));
			if (lista != null) {
				if (lista.size() > 0) {
					pageSize = pageSize + 1;
				} else {
					// An empty result means no further rows remain, so the header closes and the
					// list jumps to the top unchanged.
					lv.setSelection(0);
					lv.onRefreshCompleteHeader();
					return;
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		if (lista != null) {
			// Rows from the pull go in front of the rows already shown.
			list.addAll(0, lista);
		}
		// pageSize becomes the total row count, the limit of the next pull, which starts after the
		// rows already in the list.
		pageSize = list.size();
		lv.onRefreshCompleteHeader();
		adapter.notifyDataSetChanged();
		lv.setSelection(list.size());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Cancelling the timer stops its background thread from running after the screen is gone.
		timer.cancel();
	}


}
