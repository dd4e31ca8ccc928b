/*
 * Sends the changed fields in map as one GET request for the logged-in user and reports progress
 * to the caller's Handler as empty messages. It sends 1 when the request starts, 0 when the
 * response's code is 0, and -1 for any other code or a failed request.
 */
package com.galsadex.android.me.model.mine;

import android.os.Handler;

import com.galsadex.android.me.api.UserApiBean;
import com.galsadex.android.me.bean.BaseBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;

import java.util.Map;

public class ModleChangeUserInfo implements IChangeUserInfo {
	private final int CHANGELOADING = 1;
	private final int CHANGESUCCESS = 0;
	private final int CHANGEFA = -1;

	@Override
	public void ChangeNetUserInfo(Map<String, String> map, final Handler handler) {
		// The session values come from static BaseInfo fields, so BaseInfo.base_user must be set
		// before this is called.
		String url = UserApiBean.updateInfo(BaseInfo.UserId, BaseInfo.Captcha, BaseInfo.base_user.getMsisdn(), map);
		HttpUtils.get(url, new HttpUtils.HttpCallback() {
			@Override
			public void onStart() {
				super.onStart();
				handler.sendEmptyMessage(CHANGELOADING);
			}

			@Override
			public void onSuccess(String data) {
				// Only code 0 counts as success.
				BaseBean bean = JsonUtils.deserialize(data, BaseBean.class);
				handler.sendEmptyMessage(bean.getCode() == 0 ? CHANGESUCCESS : CHANGEFA);
			}

			@Override
			public void onError(String msg) {
				super.onError(msg);
				handler.sendEmptyMessage(CHANGEFA);
			}
		});
	}
}
