/*
 * Fetches a user's profile by id and keeps the latest one in the user field. Each success reaches
 * the Handler as SETOTHERINFO with the UserEntity as obj, and each failure as NETFAILD.
 * SetNetUserInfo and SetOtherInfo send the same request, and GetNetUser returns the stored entity.
 */
package com.galsadex.android.me.model.mine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galsadex.android.me.api.UserApiBean;
import com.galsadex.android.me.bean.UserBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;

public class UserDetilasModle implements IUserDetilas {
	private UserEntity user;
	private Context context;
	private Handler h;

	private final int SETBASEINFO = 0;
	private final int SETOTHERINFO = 1;

	private final int NETFAILD = -1000;

	
	public UserDetilasModle(Context context, Handler h) {
		super();
		// Starts as an empty UserEntity, so GetNetUser has an entity before any response arrives.
		user = new UserEntity();
		this.context = context;
		this.h = h;
	}

	@Override
	public UserEntity SetNetUserInfo(String userid) {
		String requestUrl = UserApiBean.requestUserInfo(BaseInfo.UserId,
				BaseInfo.Captcha, userid);
		HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {
			@Override
			public void onSuccess(String data) {
				UserBean bean = JsonUtils.deserialize(data, UserBean.class);
				// A non-zero code leaves user unchanged and sends no message.
				if (bean.getCode() == 0) {
					user = bean.getData();
					Message message = new Message();
					message.obj = user;
					message.what = SETOTHERINFO;
					h.sendMessage(message);
				} 
			}
			@Override
			public void onError(String msg) {
				super.onError(msg);
				h.sendEmptyMessage(NETFAILD);
			}
		});
		// Returns whatever user holds at the call; the callback replaces it, and the Handler
		// message carries the new value.
		return user;
	}

	@Override
	public void SetBaseInfo(UserEntity user) {
	}

	@Override
	public void SetOtherInfo(final String userid) {
		String requestUrl = UserApiBean.requestUserInfo(BaseInfo.UserId,
				BaseInfo.Captcha, userid);
		HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {

			@Override
			public void onSuccess(String data) {
				UserBean bean = JsonUtils.deserialize(data, UserBean.class);
				if (bean.getCode() == 0) {
					user = bean.getData();
					Message message = new Message();
					message.obj = user;
					message.what = SETOTHERINFO;
					h.sendMessage(message);
				} 
			}
			@Override
			public void onError(String msg) {
				super.onError(msg);
				h.sendEmptyMessage(NETFAILD);
			}
		});
	}

	@Override
	public UserEntity GetNetUser() {
		return user;
	}

}
