/*
 * Drives a user's home page by turning HTTP results into Handler messages whose what codes are the
 * constants below. These messages cover profile data, blacklist state, blacklist add and remove
 * results, and the top gift contributors. Blacklist requests also send STARTNET on start and
 * NETERRO on error. The blackid field links the calls: IsBlack or AddBlack stores the record id
 * and DeleBlack sends it. ShowBlackDialog opens a BackUserDialog that calls back onSetting, which
 * removes or adds depending on the state it reports.
 */
package com.galsadex.android.me.model.mine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galsadex.android.me.R;
import com.galsadex.android.me.api.LiveApiBean;
import com.galsadex.android.me.api.UserApiBean;
import com.galsadex.android.me.bean.BackListBean;
import com.galsadex.android.me.bean.MyFollowerBean;
import com.galsadex.android.me.bean.UserBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.listener.Dia2AcListener;
import com.galsadex.android.me.ui.dialog.BackUserDialog;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.ComparatorUtils;

import java.util.List;

public class ModleUserHome implements IAUserHome, Dia2AcListener {

	/**
	 * 贡献榜列表获取完成
	 */
	private final int GETGIFTLIST = 4;

	/**
	 * 从网络获取用户信息完成
	 */
	private final int GETNETUSERINFO = 1;

	/**
	 * 是否是黑名单成功
	 */
	private final int GETISBLACKUSER = 3;

	/**
	 * 添加到黑名单成功
	 */
	private final int ADDBLACKSUCCESS = 6;

	/**
	 * 添加黑名单失败
	 */
	private final int ADDBLACKFAIL = 7;

	/**
	 * 移除黑名单成功
	 */
	private final int DELEBLACKSUCCESS = 8;

	/**
	 * 移除黑名单失败
	 */
	private final int DELEBLACKKFAIL = 9;
	/**
	 * 基本用户信息获取请求码
	 */
	private final int GETUSERBASEINFO = 0;

	/**
	 * 网络错误
	 */
	private final int NETERRO = -1000;

	/**
	 * 开始请求网络
	 */
	private final int STARTNET = 1000;
	/**
	 * Receives every result message, so the screen's Handler must switch on these what codes.
	 */
	private Handler handler;
	private Context context;
	/**
	 * Id of the user whose page is shown; it is the target of the profile, blacklist and
	 * contribution requests.
	 */
	private String Userid;

	public ModleUserHome(Context context, Handler handler, String Userid) {
		this.handler = handler;
		this.context = context;
		this.Userid = Userid;

	}

	@Override
	public void SetBaseInfo(UserEntity user) {
		// Sends only the GETUSERBASEINFO signal; the passed user is not used.
		handler.sendEmptyMessage(GETUSERBASEINFO);
	}

	@Override
	public void SetOtherInfo() {
		String url = UserApiBean.requestUserInfo(BaseInfo.UserId,
				BaseInfo.Captcha, Userid);
		HttpUtils.get(url, new HttpUtils.HttpCallback() {
			@Override
			public void onSuccess(String data) {
				UserBean bean = JsonUtils.deserialize(data, UserBean.class);

				// Only code 0 posts GETNETUSERINFO with the UserEntity as obj; other codes send
				// nothing.
				if (bean.getCode() == 0) {
					UserEntity user = bean.getData();
					Message message = new Message();
					message.obj = user;
					message.what = GETNETUSERINFO;
					handler.sendMessage(message);
				}
			}
		});
	}

	@Override
	public void SetUserLives() {
	}

	@Override
	public void AddAttent() {
	}

	@Override
	public void GoChat() {
	}

	@Override
	public void ShowBlackDialog(Boolean isBlack) {
		BackUserDialog dialog = new BackUserDialog(context, R.style.mindialog,
				isBlack);
		dialog.SetChange(this);
		dialog.show();
	}

	/**
	 * Blacklist record id. It stays -1 until IsBlack finds an entry or AddBlack succeeds, and
	 * DeleBlack sends it as is.
	 */
	private int blackid = -1;

	@Override
	public void IsBlack() {
		String requestUrl = LiveApiBean.checkBlacklist(BaseInfo.UserId,
				Userid);
		// One Message is filled by whichever callback runs, success or error.
		final Message message = new Message();
		HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {

			@Override
			public void onSuccess(String data) {
				BackListBean bean = JsonUtils
						.deserialize(data, BackListBean.class);
				int code = bean.getCode();
				// Code 0 means the user is blacklisted, so obj is true and the record id is kept.
				// Any other code gives obj false.
				if (code == 0) {
					blackid = bean.getId();
					message.obj = true;
				} else {
					message.obj = false;
				}
				message.what = GETISBLACKUSER;
				handler.sendMessage(message);
			}

			@Override
			public void onStart() {
				super.onStart();
				handler.sendEmptyMessage(STARTNET);
			}

			@Override
			public void onError(String msg) {
				super.onError(msg);
				message.obj = false;
				message.what = NETERRO;
				handler.sendMessage(message);
			}

		});
	}
	/**
	 * 加黑名单
	 */
	@Override
	public void AddBlack() {
		String requestUrl = LiveApiBean
				.addBlacklist(BaseInfo.UserId, Userid);
		HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {

			@Override
			public void onSuccess(String data) {
				BackListBean bean = JsonUtils
						.deserialize(data, BackListBean.class);
				int code = bean.getCode();
				if (code == 0) {
					blackid = bean.getBlacklistId();
					handler.sendEmptyMessage(ADDBLACKSUCCESS);
				} else {
					handler.sendEmptyMessage(ADDBLACKFAIL);
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				handler.sendEmptyMessage(STARTNET);
			}

			@Override
			public void onError(String msg) {
				super.onError(msg);
				handler.sendEmptyMessage(NETERRO);
			}

		});
	}

	@Override
	public void DeleBlack() {
		// The removal is identified only by blackid, so it must already hold the id from IsBlack
		// or AddBlack.
		String requestUrl = LiveApiBean.cancleBlacklist(blackid + "");
		HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {

			@Override
			public void onSuccess(String data) {
				BackListBean bean = JsonUtils
						.deserialize(data, BackListBean.class);
				int code = bean.getCode();
				if (code == 0) {
					handler.sendEmptyMessage(DELEBLACKSUCCESS);
				} else {
					handler.sendEmptyMessage(DELEBLACKKFAIL);
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				handler.sendEmptyMessage(STARTNET);
			}

			@Override
			public void onError(String msg) {
				super.onError(msg);
				handler.sendEmptyMessage(NETERRO);
			}

		});
	}

	@Override
	public void onSetting(Boolean isBlack) {
		// isBlack is the state before the change: true removes the entry and false adds one.
		if (isBlack) {
			DeleBlack();
		} else {
			AddBlack();
		}
	}

	private List<UserEntity> mypricelist;

	@Override
	public void ShowContributionList() {
		// Requests page 1 with at most 10 entries.
		String requestUrl = LiveApiBean.getUserGiftStatList(BaseInfo.UserId,
				BaseInfo.Captcha, Userid, 1, 10);
		HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {

			@Override
			public void onSuccess(String data) {
				MyFollowerBean bean = JsonUtils.deserialize(data,
						MyFollowerBean.class);
				if (bean.getCode() == 0) {
					mypricelist = bean.getData();
					// A null or empty list sends nothing. Otherwise the list goes through
					// ComparatorUtils.myPrice on a new thread, and the result is posted as
					// GETGIFTLIST.
					if (mypricelist != null && mypricelist.size() != 0) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								mypricelist = ComparatorUtils
										.myPrice(mypricelist);
								Message message = new Message();
								message.obj = mypricelist;
								message.what = GETGIFTLIST;
								handler.sendMessage(message);

							}
						}).start();
					}
				}
			}
		});
	}

}
