/*
 * Moderation menu for one user in a live room, with actions to make them an admin, open the room's
 * admin list, toggle their mute, or cancel. The full constructor starts chechChatAuth at once; its
 * response reaches the shared handler with what 0 and sets isVoice and the mute label. The admin
 * request is given the same handler, and a what 4 reply of "OK." posts an admin event and raises
 * the static admin count. Toggling mute calls the user API, posts a MeMessage on EventBus and
 * flips the label locally without waiting for the server.
 */
package com.galsadex.me.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.ChatApiAchieve;
import com.galsadex.me.APIManager.LiveApiBean;
import com.galsadex.me.APIManager.UserAPIAchieve;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.live.RoomManagerActivity;
import com.galsadex.me.bean.MeMessage;
import com.galsadex.me.bean.Min;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.utils.DateUtils;
import com.galsadex.me.utils.GetAndSetUserUtils;
import com.galsadex.me.utils.MyToastUtils;
import com.galsadex.me.utils.SharePreferenceUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

import de.greenrobot.event.EventBus;

@SuppressLint("NewApi")
public class UserManagerDialog extends AlertDialog implements
		android.view.View.OnClickListener {
	/**
	 * Static, so the count is shared by every dialog and kept across them; only a successful add
	 * in the handler raises it.
	 */
	public static int adminNums = 0; // 当前直播管理员人数
	private Context context;
	private TextView setmanager, managelist, voice_auth, cancel;
	private int userid;
	private String roomId;
	protected UserManagerDialog(Context context) {
		super(context);
	}
	public String reTurn;
	private String userName;
	private boolean isMe = false;
	/**
	 * Read when the dialog is built; the admin event uses this entity's level and avatar, not the
	 * target user's.
	 */
	private UserEntity user = GetAndSetUserUtils.GetUser();

	public UserManagerDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public UserManagerDialog(Context context, int theme, int userid,
			String roomId, String userName) {
		super(context, theme);
		this.context = context;
		this.userid = userid;
		this.roomId = roomId;
		this.userName = userName;
		// Copied once at construction, so later changes to MainApplication.Islive do not affect
		// this dialog.
		isMe = MainApplication.Islive;
		chechChatAuth(userid + "", roomId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_usermanage);
		setmanager = (TextView) findViewById(R.id.manager_setmanager);
		managelist = (TextView) findViewById(R.id.manager_managelist);
		voice_auth = (TextView) findViewById(R.id.manager_nottalk);
		cancel = (TextView) findViewById(R.id.manager_cancel);

		setmanager.setOnClickListener(this);
		managelist.setOnClickListener(this);
		voice_auth.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	private boolean isVoice = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manager_setmanager:
			// With adminNums at 9, an add is sent; the "OK." reply makes it 10, and further taps
			// are then refused locally.
			if (adminNums >= 10) {
				MyToastUtils.showToast(context, "管理员人数不能超过10人");
			} else {
				ChatApiAchieve.addAdmin(roomId, userid + "", handler);
			}
			break;
		case R.id.manager_managelist:
			Intent intent = new Intent(getContext(), RoomManagerActivity.class);
			intent.putExtra("roomId", roomId);
			getContext().startActivity(intent);
			break;
		case R.id.manager_nottalk:
			// Allowed when the per-room preference key is true (for example "isAdmin123" for room
			// 123) or when isMe is set.
			if (SharePreferenceUtil.getBoolean(context, "isAdmin" + roomId,
					false) ||isMe) {
				if (!isVoice) {
					UserAPIAchieve.addChatAuth(userid + "", roomId);
					// Mute and unmute share one type tag and differ only by the flag: 0 here and 1
					// below.
					MeMessage mm = new MeMessage("0x1227", 0, "已被禁言", userName,
							"", "", DateUtils.getCurrentTime(), userid);
					EventBus.getDefault().post(mm);
					voice_auth.setText("取消禁言");
					isVoice = true;
				} else {
					UserAPIAchieve.cancleChatAuth(userid + "", roomId);
					MeMessage mm = new MeMessage("0x1227", 1, "已被取消禁言",
							userName, "", "", DateUtils.getCurrentTime(),
							userid);
					EventBus.getDefault().post(mm);
					voice_auth.setText("禁言");
					isVoice = false;
				}
			} else {
				MyToastUtils.showToast(context, "不妨去请求权限");
			}
			break;
		case R.id.manager_cancel:
			dismiss();
			break;
		}
	}

	/**
	 * 判断用户是否被禁言
	 * 
	 * @param userId
	 * @param liveId
	 */
	@SuppressWarnings("rawtypes")
	public String chechChatAuth(String userId, final String liveId) {
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		String requestUrl = LiveApiBean.chechChatAuth(userId, liveId);
		HttpRequestCallBack<String> requestCallBack = new HttpRequestCallBack<String>(
				new JsonParser(), String.class) {
			@SuppressWarnings("static-access")
			protected void handleResult(HttpResponseInfo<String> response) {
				String result = response.result;
				// The raw response text is parsed with fastjson into Min. Its state is the muted
				// flag, which is boxed into message.obj and unboxed in case 0.
				Min m = JSON.parseObject(result, Min.class);
				Message message = new Message();
				message.what = 0;
				message.obj = m.isState();
				handler.sendMessage(message);
			}

			protected void handleError(HttpException exception, String message) {
				reTurn = "-1000";
			}
		};
		HttpRequestParams params = new HttpRequestParams(requestMethod,
				requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
		return reTurn;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				isVoice = (Boolean) msg.obj;
				if (isVoice) {
					voice_auth.setText("取消禁言");
				} else {
					voice_auth.setText("禁言");
				}
				break;
			case 4:
				// Expects a String payload; anything other than exactly "OK." is treated as
				// lacking permission.
				String obj = (String) msg.obj;
				if (obj.equals("OK.")) {
					MeMessage mm = new MeMessage("0x1225", 0, "已成为管理员",
							userName, user.getLevel(), user.getAvatar(),
							DateUtils.getCurrentTime(), userid);
					EventBus.getDefault().post(mm);
					adminNums++;
					MyToastUtils.showToast(context, "已成为管理员");
				} else {
					MyToastUtils.showToast(context, "您没有权限");
				}
				break;
			default:
				break;
			}
		}
	};
}
