/*
 * Handles the current user's real-name check. GetUserType reads the review state, and
 * Authentication uploads the form with three image files. Each reports to the Handler through the
 * what codes below.
 */
package com.galsadex.android.me.model.mine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galsadex.android.me.api.UserApiBean;
import com.galsadex.android.me.bean.AnchorInfoBean;
import com.galsadex.android.me.bean.AnchorInfoEntity;
import com.galsadex.android.me.bean.BaseBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;

import java.io.File;

public class RealNameModle implements IRealName {
	private Handler h;
	private Context context;

	/**
	 * Codes sent to h, so the screen's Handler must use the same values.
	 */
	private final int FIRSTRENZHENG = 4;
	private final int NORENZHENG = 2;
	private final int RENZHENGFAILD = 0;
	private final int RENZHENGSUCCESS = 1;
	private final int ERROR = -1;
	private final int LOADING = 5;

	private final int ac_shengheing = 10;
	private final int ac_shenghesuccess = 12;
	private final int ac_shengheshibai = 11;

	public RealNameModle(Context context, Handler h) {
		this.context = context;
		this.h = h;
	}

	@Override
	public void GetUserType() {
		String url = UserApiBean.getCheckAnchorInfo(BaseInfo.UserId,
				BaseInfo.Captcha, 0, 1);

		HttpUtils.get(url, new HttpUtils.HttpCallback() {
			@Override
			public void onStart() {
				super.onStart();
				h.sendEmptyMessage(LOADING);
			}

			@Override
			public void onSuccess(String data) {
				AnchorInfoBean bean = JsonUtils.deserialize(data,
						AnchorInfoBean.class);
				if (bean.getCode() == 0) {
					AnchorInfoEntity entity = bean.getCheckInfoList();
					if (entity != null) {
						// isChecked 2 sends NORENZHENG, 0 sends RENZHENGFAILD with the reason as
						// obj, and 1 sends RENZHENGSUCCESS. Any other value or a missing entry
						// sends FIRSTRENZHENG, and a non-zero response code sends nothing.
						if (entity.getIsChecked() == 2) {
							h.sendEmptyMessage(NORENZHENG);
						} else if (entity.getIsChecked() == 0) {
							Message message = new Message();
							message.what = RENZHENGFAILD;
							message.obj = entity.getReason();
							h.sendMessage(message);
						} else if (entity.getIsChecked() == 1) {
							h.sendEmptyMessage(RENZHENGSUCCESS);
						} else {
							h.sendEmptyMessage(FIRSTRENZHENG);
						}
					} else {
						h.sendEmptyMessage(FIRSTRENZHENG);
					}

				}
			}
		});
	}

	@Override
	public void Authentication(String name, String idcard, String phone) {
		String url = UserApiBean.uploadCheckAnchorInfo();
		// Posts the files at BaseInfo.shouchi, zheng and fan, then the text fields in the order
		// name, phone, idcard. Those paths must be set before calling.
		HttpUtils.postheads(url, new HttpUtils.HttpCallback() {

			@Override
			public void onStart() {
				super.onStart();
				h.sendEmptyMessage(ac_shengheing);
			}

			@Override
			public void onSuccess(String data) {

				BaseBean bean = JsonUtils.deserialize(data, BaseBean.class);
				// Success is sent only for code 0. A non-zero code sends no message, and only
				// onError sends ac_shengheshibai.
				if (bean.getCode() == 0) {
					h.sendEmptyMessage(ac_shenghesuccess);
				}
			}

			@Override
			public void onError(String msg) {
				super.onError(msg);
				h.sendEmptyMessage(ac_shengheshibai);
			}
		}, new File(BaseInfo.shouchi), new File(BaseInfo.zheng), new File(
				BaseInfo.fan), name, phone, idcard);
	}

}
