/*
 * Serves the mine screen. The followed-user list comes from MainApplication.MyAttentUsers, and the
 * fans list and the current user's info come from HTTP requests built from BaseInfo credentials.
 * ShowContributionNum does nothing and GetMyLiveList returns null.
 */
package com.galsadex.android.me.model.mine;

import com.galsadex.android.me.MainApplication;
import com.galsadex.android.me.api.UserApiBean;
import com.galsadex.android.me.bean.MyFollowerBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.LocationUserUtil;

import java.util.ArrayList;
import java.util.List;

public class ModleMineFragment implements IMineFragment {
	/**
	 * Holds the last fans list. GetFansList returns it as it stands at the call, and the success
	 * callback replaces it.
	 */
	List<UserEntity> list = new ArrayList<UserEntity>();

	@Override
	public List<UserEntity> GetAttentList() {
		return MainApplication.MyAttentUsers;
	}

	@Override
	public List<UserEntity> GetFansList() {
		String requestUrl = UserApiBean.getMyFansList(BaseInfo.base_user.getId()+"",
				BaseInfo.base_user.getCaptcha());
		HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {

			@Override
			public void onSuccess(String data) {
				MyFollowerBean followerBean = JsonUtils.deserialize(data,
						MyFollowerBean.class);
				int code = followerBean.getCode();
				// On code 0 a null data list becomes empty, and its size is saved as the local
				// user's fan count; for example, 12 entries give fanscount 12.
				if (code == 0) {
					list = followerBean.getData();
					if (list == null) {
						list = new ArrayList<UserEntity>();
					}
					UserEntity users = LocationUserUtil.GetUser();
					users.setFanscount(list.size());
					LocationUserUtil.SaveUser(users);
				}
			}
			
		});
		return list;
	}

	@Override
	public void ShowContributionNum() {
	}

	@Override
	public List<?> GetMyLiveList() {
		return null;
	}

	@Override
	public void GetAddInfo(HttpUtils.HttpCallback call) {
		// Passes BaseInfo.UserId as both requester and target, so this fetches the logged-in
		// user's own info; the caller's callback handles the response.
		String requestUrl = UserApiBean.requestUserInfo(BaseInfo.UserId,BaseInfo.Captcha,BaseInfo.UserId);
		HttpUtils.get(requestUrl, call);
	}


}
