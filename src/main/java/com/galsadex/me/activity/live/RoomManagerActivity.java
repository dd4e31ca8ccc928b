/*
 * Lists a room's administrators and lets the user revoke one by swiping a row. processLogic
 * requests the admin list. Case 5 of the handler fetches each admin's profile, and each successful
 * lookup returns as case 111 and is appended to mlist. A swipe-delete queues a notice message and
 * the user, then asks the server to remove the admin. Case 4 pops both and, on "OK.", posts the
 * notice on EventBus, lowers UserManagerDialog.adminNums and drops the row.
 */
package com.galsadex.me.activity.live;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.ChatApiAchieve;
import com.galsadex.me.APIManager.UserApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.BaseActivity;
import com.galsadex.me.adapter.MyFollowAdapter;
import com.galsadex.me.bean.MeMessage;
import com.galsadex.me.bean.UserBean;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.dialog.UserManagerDialog;
import com.galsadex.me.utils.DateUtils;
import com.galsadex.me.utils.MyToastUtils;
import com.galsadex.me.utils.StringUtils;
import com.galsadex.me.utils.delet.SwipeMenu;
import com.galsadex.me.utils.delet.SwipeMenuCreator;
import com.galsadex.me.utils.delet.SwipeMenuItem;
import com.galsadex.me.utils.delet.SwipeMenuListView;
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
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class RoomManagerActivity extends BaseActivity {
	@ViewInject(R.id.managerlist_back_btn)
	private ImageView managerlist_back_btn;
	@ViewInject(R.id.manager_list)
	private SwipeMenuListView lv;
	@ViewInject(R.id.manager_num)
	private TextView manager_num;

	private String liveId;
	/**
	 * Holds the raw admin entries from the list request. Its size is shown against a cap of 10.
	 */
	private List<String> list; 
	private int userid;
	/**
	 * Holds the resolved profiles shown by the adapter, in the order the lookups succeed rather
	 * than the order of list.
	 */
	private List<UserEntity> mlist;
	private UserEntity userinfo;
	private MyFollowAdapter adapter;
	private MeMessage pendingMessage;
	/**
	 * pendingMessages and pendingUsers are parallel FIFO queues, with one entry added to each per
	 * removal request. Each case 4 reply polls both, pairing the nth reply with the nth request.
	 */
	private final LinkedList<MeMessage> pendingMessages = new LinkedList<MeMessage>();
	private final LinkedList<UserEntity> pendingUsers = new LinkedList<UserEntity>();
	private static String TAG = "RoomManagerActivity";

	@Override
	public int getResLayoutId() {
		return R.layout.activity_room_manager;
	}

	@Override
	protected void setListener() {
		// create the menu creator
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						RoomManagerActivity.this);
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// The row is 90dp wide, converted to pixels; for example, at density 2.0 this
				// gives 180px.
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		lv.setMenuCreator(creator);
		lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The position indexes mlist, which is the list the adapter shows.
				UserEntity user = mlist.get(position);
				// The notice is built now but is posted on EventBus only if the server answers
				// "OK.".
				pendingMessage = new MeMessage("0x1225", 1,
						"已被解除管理员权限", user.getName(), user.getLevel(),
						user.getAvatar(), DateUtils.getCurrentTime(), user.getId());
				pendingMessages.add(pendingMessage);
				pendingUsers.add(user);
				// The handler's case 4 consumes the entries queued just above.
				ChatApiAchieve.removeAdmin(liveId, user.getId() + "", handler);
				// The row leaves the list once the server confirms the removal.
			}
		});
	}

	@Override
	protected void processLogic() {
		liveId = getIntent().getStringExtra("roomId");
		// The request starts before mlist and adapter exist. This works because the handler is
		// bound to the main looper, so replies are handled only after processLogic returns.
		ChatApiAchieve.listAdmins(liveId, handler);
		mlist = new ArrayList<UserEntity>();
		adapter = new MyFollowAdapter(this, false);
		adapter.addToData(mlist);
		lv.setAdapter(adapter);
	}
	@Override
	protected void findViews() {
		ViewUtils.inject(this);
	}

	@OnClick({R.id.managerlist_back_btn})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.managerlist_back_btn:
			finish();
			break;
		}
	}

	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 4:
				String result = (String) msg.obj;
				MeMessage sentMessage = pendingMessages.poll();
				UserEntity removedUser = pendingUsers.poll();
				// Only the exact string "OK." succeeds. Any other reply shows a permission
				// message, and the queued pair is still discarded.
				if (result.equals("OK.")) {
					EventBus.getDefault().post(sentMessage);
					// The static count shared with UserManagerDialog is lowered so it matches the
					// remaining admins.
					UserManagerDialog.adminNums--;
					mlist.remove(removedUser);
					adapter.addData(mlist);
				} else {
					MyToastUtils.showToast(RoomManagerActivity.this, "您没有权限");
				}
				break;
			case 5:
				// Each string is one admin entry, and StringUtils.getSplit extracts the id passed
				// to the lookup.
				String[] date = (String[]) msg.obj;
				list = Arrays.asList(date);
				for (int i = 0; i < list.size(); i++) {
					synchronized (list) {
						// Each lookup is asynchronous, so the profile reaches mlist through case
						// 111 rather than through this return value.
						userinfo = GetUserInfo(StringUtils.getSplit(list.get(i)));
					}
				}
				// The count comes from the raw entries, so three entries show "(3/10)" even if
				// some lookups fail.
				manager_num.setText("(" + list.size() + "/10)");
				break;
			case 111:
				// Case 111 is posted once for each lookup that returns code 0.
				userinfo = (UserEntity) msg.obj;
				mlist.add(userinfo);
				adapter.addData(mlist);
				break;
			}
		}
	};

	/**
	 * Sends the profile request and returns at once. The result arrives later, when handleResult
	 * posts what 111 to the handler.
	 */
	public UserEntity GetUserInfo(String userid) {
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
		String url = UserApiBean.requestUserInfo(MainApplication.IPhone,
				MainApplication.Captcha, userid);
		HttpRequestCallBack<UserBean> requestCallback = new HttpRequestCallBack<UserBean>(
				new JsonParser(), UserBean.class) {

			@Override
			protected void handleResult(HttpResponseInfo<UserBean> info) {
				UserBean thisBean = info.result;
				int code = thisBean.getCode();
				thisBean.getDescription();
				// Only code 0 adds a user. Code 1004 and every other code clear userinfo, and
				// nothing is added.
				if (code == 0) {
					userinfo = thisBean.getData();
					Message mes = new Message();
					mes.what = 111;
					mes.obj = userinfo;
					handler.sendMessage(mes);
				} else if (code == 1004) {
					userinfo = null;
				} else {
					userinfo = null;
				}

			}

			@Override
			protected void handleError(
					HttpException error,
					String msg) {

			}
		};

		HttpRequestParams requestParams = new HttpRequestParams(method, url,
				requestCallback);
		com.torrevan.framework.http.request.HttpRequest.send(requestParams);
		return userinfo;
	}

	/**
	 * Converts dp to pixels using the display density; for example, 90dp at density 3.0 gives 270.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
