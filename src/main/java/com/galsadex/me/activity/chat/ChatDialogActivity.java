/*
 * Runs a one-to-one chat with the peer named by the "userId" intent extra. processLogic loads that
 * peer's stored ChatInfo rows from the local "info.db" into list, which the adapter shows. It also
 * requests the peer's profile over HTTP into userinfo, and opens an XMPP Chat when the network and
 * XMPP login are both up. A send needs userinfo to have arrived: the message is added to list,
 * sent through XMPP, and only then saved to the database. Incoming ChatInfo events from EventBus
 * are appended when their userid matches. An emoji panel built from ExpressionUtil pages sits in a
 * second ViewPager with dot indicators, and a Timer refreshes the date field every hour.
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
import android.widget.ListView;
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

public class ChatDialogActivity extends BaseActivity implements
		DropdownListView.OnRefreshListenerHeader {

	@ViewInject(R.id.chat_dialog_main_tv)
	private TextView userName;

	@ViewInject(R.id.chat_dialog_send)
	private ImageView sendButton;
	@ViewInject(R.id.chat_dialog_edit)
	private EditText edit;
	@ViewInject(R.id.chat_dialog_lv)
	private DropdownListView lv;

	private List<ChatInfo> list;


	private final static int IN = 1;
	private final static int OUT = 0;
	/**
	 * Static, so it outlives the instance. onDestroy clears it only while it still points at this
	 * instance, so a newer instance's value is not wiped when an older one finishes.
	 */
	static Context context;


	private String userid;

	private GetAndSetAttentUtils getIsAttent;

	private String result;

	private String name;

	private UserEntity userinfo;

	/**
	 * Holds the split form of userid from StringUtils.getSplit, which is what the profile request
	 * is keyed on.
	 */
	private static String user;
	List<UserEntity> MyBlackList;
	@Override
	public int getResLayoutId() {
		return R.layout.activity_chat_dialog;
	}

	@Override
	protected void setListener() {
		context = ChatDialogActivity.this;
		lv.setOnRefreshListenerHead(this);// 下拉刷新
		// Touching the message list closes the emoji panel and the keyboard. Returning false lets
		// the list still receive the touch for scrolling and the pull-down header.
		lv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					if (chat_face_container.getVisibility() == View.VISIBLE) {
						chat_face_container.setVisibility(View.GONE);
					}
					// 关闭软键盘
					hideSoftInputView();

					break;
				}

				return false;
			}

		});
		mViewPager.addOnPageChangeListener(new PageChange());
	}
	private Chat newChat;
	@Override
	protected void processLogic() {

		userid = getIntent().getStringExtra("userId");
		name = getIntent().getStringExtra("name");
		user = StringUtils.getSplit(userid);

		userName.setText(name);
		// The request is asynchronous, so userinfo stays null until the response arrives. Until
		// then the send button only shows a toast, and the avatar click passes a null user.
		GetUserXinxi(user);
		// This must run before the adapter is built, because it assigns list, which the adapter
		// and setSelection use.
		initDbUtils();
		adapter = new ChatDialogAdapter(ChatDialogActivity.this, list);
		
		// The Chat created here is replaced on every send, so this is only the initial handle.
		if(NetWorkUtils.isConnected(this)&&MainApplication.IsXmppLogin){
			ChatManager chatmanager = XmppConnectionTool.getInstance().getConnection()
					.getChatManager();
			newChat = chatmanager.createChat(userid, null);
		}else{
			MyToastUtils.showToast(this, "网络异常 请稍后重试！");
		}
		
		lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);// 当listview长度超出一页时，会自动滑动到最底部
		lv.setAdapter(adapter);
		// Selecting position list.size() scrolls past the last row, which keeps the newest message
		// in view on open.
		lv.setSelection(list.size());
		staticFacesList = ExpressionUtil.initStaticFaces(this);//表情
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This depends on staticFacesList and inflater, assigned just above; dotsItem needs
		// inflater to inflate each dot.
		initViewPager();//初始化表情
		
	}

	@Override
	protected void findViews() {

		ViewUtils.inject(this);
		EventBus.getDefault().register(this);
		TimerTask task = new TimerTask() {
			// 每小时刷新一次消息时间
			public void run() {

				// Runs on the Timer thread. After a send sets date to 0, later messages carry 0
				// until this task next restores the current time.
				date = DateUtils.getCurrentTime();

			}
		};
		timer = new Timer();
		// The first run is one hour (60*60*1000 = 3,600,000 ms) after creation, and it repeats at
		// that interval. onDestroy cancels it.
		timer.schedule(task, 60*60*1000, 60*60*1000);
	
	}

	@OnClick({R.id.chat_dialog_back_btn, R.id.chat_dialog_user,
			R.id.chat_dialog_send,R.id.chat_dialog_emoji, 2131296366 })
	public void onclick(View v) {

		// A click on a listed view whose id matches no case here reaches default and is ignored.
		switch (v.getId()) {
		case R.id.chat_dialog_user:// 用户头像
			Intent  intent=new Intent(ChatDialogActivity.this, UserHomeActivity.class);
			intent.putExtra("user", userinfo);
			startActivity(intent);
			break;
		case R.id.chat_dialog_back_btn:
			finish();
			break;
		case R.id.chat_dialog_emoji:
			hideSoftInputView();
			// The same button toggles the panel, and the keyboard is hidden either way so the two
			// do not overlap.
			if (chat_face_container.getVisibility() == View.GONE) {
				chat_face_container.setVisibility(View.VISIBLE);
			} else {
				chat_face_container.setVisibility(View.GONE);
			}
			break;
		case R.id.chat_dialog_send:// 发送消息

			// 获取发送内容
			String result = edit.getText().toString();

			if (NetWorkUtils.isConnected(this) && MainApplication.IsXmppLogin) {
				if (userinfo != null) {
					// Sender fields come from userinfo, the peer profile loaded by GetUserXinxi.
					// The ChatInfo takes both date and the current time.
					ChatInfo ci = new ChatInfo(0L, userinfo.getName(), result,
							1, 4369, userid,
							userinfo.getAvatar(), date, userinfo.getSex(),
							userinfo.getLevel(),DateUtils.getCurrentTime());
					// This check runs before anything is shown. A 1025-character text only shows a
					// toast, while exactly 1024 characters passes.
					if (result.length()>1024) {
						MyToastUtils.showToast(ChatDialogActivity.this, "信息长度不能超过1024");
						break;
					}
					
					// Empty input passes the network checks but adds nothing, sends nothing and
					// leaves the edit text as it is.
					if (result != null && result.length() > 0) {
						// The message is shown before sending and removed again if sendMessage
						// throws.
						list.add(ci);
						adapter.notifyDataSetChanged();
						// Reset right after the message is shown, so the next sends carry 0 until
						// the hourly task sets the time again.
						date = 0;
						try {
							ChatManager chatmanager = XmppConnectionTool.getInstance().getConnection()
									.getChatManager();
							// A fresh Chat is created for every send instead of reusing the one
							// from processLogic.
							newChat = chatmanager.createChat(userid, null);
							
							newChat.sendMessage(result);
							
							// Reached only when sendMessage did not throw, so failed sends are
							// not stored.
							dbUtils.save(ci);
						} catch (XMPPException | IllegalStateException e) {
							e.printStackTrace();
							list.remove(ci);
							adapter.notifyDataSetChanged();
							MyToastUtils.showToast(this, "网络异常 请稍后重试！");
							break;
						} catch (DbException e) {
							e.printStackTrace();
						}

						// Cleared also when saving failed.
						edit.setText("");// 清空栏

					}
				} else {
					// Reached when the network is up but the profile has not loaded, or the server
					// answered with a non-zero code.
					MyToastUtils.showToast(ChatDialogActivity.this, "网络状况不加，请重点！");
				}
			} else {
				MyToastUtils.showToast(this, "网络异常 请稍后重试！");
			}

			break;

		default:
			break;
		}

	}

	private DbUtils dbUtils;
	private ChatDialogAdapter adapter = null;

	/**
	 * Following EventBus's naming convention, this is called on the main thread for every posted
	 * ChatInfo. Rows for other peers are dropped, and matching ones are shown but not saved here.
	 */
	public void onEventMainThread(ChatInfo event) {

		boolean ol = userid.equals(event.getUserid());
		if (ol) {

			
				list.add(event);
				adapter.notifyDataSetChanged();

		}

	}

	private ChatInfo ci;
	private Timer timer;
	public void initDbUtils() {
		// Opens the database by file name, creating it if absent, with transactions allowed and
		// debug logging on.
		dbUtils = DbUtils.create(this.getApplicationContext(), "info.db");
		dbUtils.configAllowTransaction(true);
		dbUtils.configDebug(true);
		try {
			// Loads every stored row for this peer in one query, which is why onRefresh has
			// nothing more to fetch.
			list = dbUtils.findAll(Selector.from(ChatInfo.class).where("userid",
					"=", userid));
			if (list == null) {
				list = new ArrayList<>();

			} else	pageSize++;

		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Set when the instance is constructed, so the first messages carry the open time until a send
	 * sets it to 0.
	 */
	private long date = DateUtils.getCurrentTime();
	private final int GETUSER=111;
	public void GetUserXinxi(String userid) {
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		String requestUrl = UserApiBean.requestUserInfo(MainApplication.IPhone,
				MainApplication.Captcha, userid);

		HttpRequestCallBack<UserBean> requestCallBack = new HttpRequestCallBack<UserBean>(
				new JsonParser(), UserBean.class) {
			@Override
			protected void handleResult(
					HttpResponseInfo<UserBean> responseInfo) {
				com.galsadex.me.bean.UserBean user = responseInfo.result;

				int code = user.getCode();
				user.getDescription();

				// Code 0 with data sets userinfo here and again through the handler on the main
				// thread. Any other code clears it, which blocks sending.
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

			// On a network error nothing changes, and userinfo keeps whatever value it already
			// had.
			@Override
			protected void handleError(HttpException exception, String msg) {
			

			}
		};

		HttpRequestParams requestParams = new HttpRequestParams(requestMethod,
				requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(requestParams);
	}

	/**
	 * Created while the instance is constructed on the main thread, so handleMessage runs there.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case GETUSER:
				userinfo = (UserEntity) msg.obj;
				break;

			default:
				break;
			}

		}

	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Without this the Timer thread would keep firing every hour after the screen is gone.
		timer.cancel();
		if (context == this) {
			context = null;
		}
	}

	private int pageSize = 1;
	private int offSet = 10;

	@Override
	public void onRefresh() {
		// initDbUtils already loaded this peer's whole history; there are no older rows to add.
		lv.onRefreshCompleteHeader();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bb = true;
		// Back closes the emoji panel if it is open; otherwise it finishes the screen. Both cases
		// return true, so the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideSoftInputView();
			if (chat_face_container.getVisibility() == View.VISIBLE) {
				chat_face_container.setVisibility(View.GONE);
			} else {

				this.finish();
			}

		} else {
			bb = super.onKeyDown(keyCode, event);
		}
		return bb;
	}

	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		manager.showSoftInput(edit, InputMethodManager.RESULT_SHOWN);
		manager.hideSoftInputFromWindow(edit.getWindowToken(),
				0);

	}

	// 表情包
	@ViewInject(R.id.chat_face_container)
	private LinearLayout chat_face_container;
	@ViewInject(R.id.face_dots_container)
	private LinearLayout mDotsLayout;
	@ViewInject(R.id.face_viewpager)
	private ViewPager mViewPager;
	@ViewInject(R.id.chat_dialog_emoji)
	private ImageView chat_dialog_emoji;
	private LayoutInflater inflater;
	private List<String> staticFacesList;
	private List<View> views = new ArrayList<View>();
	// 每页显示的表情数量
	private int columns = 6;
	private int rows = 4;

	class PageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Every dot is cleared first so that exactly one stays selected. Dot i matches page i
			// because dots are added in page order.
			for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
				mDotsLayout.getChildAt(i).setSelected(false);
			}
			mDotsLayout.getChildAt(arg0).setSelected(true);
		}

	}

	private void initViewPager() {

		final int pagesize = ExpressionUtil.getPagerCount(
				staticFacesList.size(), columns, rows);
		// One page view and one dot are added per page, keeping views and mDotsLayout the same
		// length.
		for (int i = 0; i < pagesize; i++) {
			views.add(ExpressionUtil.viewPagerItem(this, i, staticFacesList,
					columns, rows, edit));

			// The size is 16 by 16 raw pixels, since ViewGroup.LayoutParams takes pixel values.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(16, 16);
			mDotsLayout.addView(dotsItem(i), params);
		}
		FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
		mViewPager.setAdapter(mVpAdapter);
		mDotsLayout.getChildAt(0).setSelected(true);
	}

	private ImageView dotsItem(int position) {
		View layout = inflater.inflate(R.layout.dot_image, null);
		ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
		// Each dot's id is set to its page index.
		iv.setId(position);
		return iv;
	}

}
