/*
 * Wraps user-related server calls. Each public method builds a GET URL from UserApiBean,
 * TotalApiBean or LiveApiBean, attaches a JSON-parsing callback, passes it to the framework's
 * send, and then returns one of the class's static fields. Only the callbacks write those fields:
 * result is shared by the four status methods, serList by search and gift ranking, and myfo and
 * myfan by the follow and fan lists. Server code 0 counts as success; every other code, 1004
 * included, gives the same failure value.
 */
package com.galsadex.me.APIManager;

import com.galsadex.me.MainApplication;
import com.galsadex.me.bean.BaseBean;
import com.galsadex.me.bean.MyFollowerBean;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.utils.GetAndSetAttentUtils;
import com.galsadex.me.utils.LogUtil;
import com.galsadex.me.utils.MyToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

import java.util.List;
import java.util.Map;

/*
 * 对APIbean类中各url的网络请求实现
 */
public class APIAchieve {
	/**
	 * Status shared by NetGetCode, AddAttent, DeleteAttent and SetMineInfo. It is 0 after server
	 * code 0 and -1 after any other code. After a framework error it is -1000 in the first three
	 * methods and -1 in SetMineInfo. As a static int it starts at 0 before any callback runs.
	 */
	private static int result;
	/**
	 * Follow list from the last successful Getguanzhu callback, or null after a failed or errored
	 * one.
	 */
	static List<UserEntity> myfo = null;
	/**
	 * Fan list written only by Getfan's callback; it is null before the first success and after
	 * any failure.
	 */
	static List<UserEntity> myfan = null;
	/**
	 * Shared by getSearch and getUserGiftStatList, so a ranking response can overwrite a search
	 * result and the reverse.
	 */
	static List<UserEntity> serList = null;

	/**
	 * @Description: 请求手机验证码方法
	 * @param iphone
	 *            手机号
	 * @return 返回类型：结果状态码
	 */
	public static int NetGetCode(String iphone) {
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		// Only the phone number goes into this URL; no session captcha is needed, unlike the
		// follow calls.
		String requestUrl = UserApiBean.sendsms(iphone);
		HttpRequestCallBack<BaseBean> requestCallBack = new HttpRequestCallBack<BaseBean>(
				new JsonParser(), BaseBean.class) {
			@Override
			protected void handleResult(
					HttpResponseInfo<BaseBean> response) {
				BaseBean user = response.result;
				int code = user.getCode();
				String msg = user.getDescription();

				// Codes 1004 and any other non-zero value both map to -1, so callers can't tell
				// them apart. For example, server code 1004 leaves result at -1.
				if (code == 0) {
					result = 0;
				} else if (code == 1004) {
					result = -1;
				} else {
					result = -1;
				}
			}

			protected void handleError(HttpException exception, String message) {
				// -1000 marks a framework error, kept apart from the -1 of a server rejection.
				result = -1000;
			}
		};
		HttpRequestParams params = new HttpRequestParams(requestMethod,
				requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
		// This reads result after send returns. It holds this request's status only if the
		// callback has already run; otherwise it holds the value left by an earlier call.
		return result;
	}

	/**
	 * @Description: 添加关注
	 * @param followid
	 *            关注用户Id
	 * @return 返回类型：结果状态码
	 */
	public static int AddAttent(String followid) {

		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		// parseInt throws NumberFormatException for a non-numeric followid before any request is
		// built or sent. The session phone and captcha identify the caller.
		String requestUrl = UserApiBean.dofollow(MainApplication.IPhone,
				MainApplication.Captcha, Integer.parseInt(followid));
		HttpRequestCallBack<BaseBean> requestCallBack = new HttpRequestCallBack<BaseBean>(
				new JsonParser(), BaseBean.class) {
			@Override
			protected void handleResult(
					HttpResponseInfo<BaseBean> response) {
				BaseBean user = response.result;
				int code = user.getCode();
				String msg = user.getDescription();
				if (code == 0) {
					result = 0;
				} else if (code == 1004) {
					result = -1;
				} else {
					result = -1;
				}
			}

			protected void handleError(HttpException exception, String message) {
				result = -1000;
			}
		};
		HttpRequestParams params = new HttpRequestParams(requestMethod,
				requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
		return result;

	}

	/**
	 * @Description: 取消关注
	 * @param followid
	 *            关注用户Id
	 * @return 返回类型：结果状态码
	 */
	public static int DeleteAttent(String followid) {

		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		// Same rule as AddAttent: followid must parse as a decimal int, and the status is written
		// to the shared result.
		String requestUrl = UserApiBean.cancleFollow(MainApplication.IPhone,
				MainApplication.Captcha, Integer.parseInt(followid));
		HttpRequestCallBack<BaseBean> requestCallBack = new HttpRequestCallBack<BaseBean>(
				new JsonParser(), BaseBean.class) {
			@Override
			protected void handleResult(
					HttpResponseInfo<BaseBean> response) {
				BaseBean user = response.result;
				int code = user.getCode();
				String msg = user.getDescription();

				if (code == 0) {
					result = 0;
				} else if (code == 1004) {
					result = -1;
				} else {
					result = -1;
				}
			}

			protected void handleError(HttpException exception, String message) {
				result = -1000;
			}
		};
		HttpRequestParams params = new HttpRequestParams(requestMethod,
				requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
		return result;

	}

	/**
	 * @Description: 获取当前用户关注列表
	 * @return 返回类型：当前用户关注列表
	 */
	public static List<UserEntity> Getguanzhu() {

		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		String requestUrl = UserApiBean.getMyFollowerList(
				MainApplication.IPhone, MainApplication.Captcha);
		HttpRequestCallBack<MyFollowerBean> requestCallBack = new HttpRequestCallBack<MyFollowerBean>(
				new JsonParser(), MyFollowerBean.class) {
			@Override
			protected void handleResult(
					HttpResponseInfo<MyFollowerBean> response) {
				MyFollowerBean user = response.result;
				int code = user.getCode();
				String msg = user.getDescription();

				// On success the list is saved locally through GetAndSetAttentUtils and also
				// stored on MainApplication.MyAttentUsers, so other code can read it without this
				// return value.
				if (code == 0) {
					myfo = user.getData();
					GetAndSetAttentUtils ut = new GetAndSetAttentUtils();
					ut.SaveLocationAttentUser(myfo);
					MainApplication.MyAttentUsers = myfo;
				} else if (code == 1004) {
					// A failure clears only myfo; the saved list and MainApplication.MyAttentUsers
					// keep their earlier value.
					myfo = null;
				} else {
					myfo = null;
				}
			}

			protected void handleError(HttpException exception, String message) {
				// Unlike the status methods, this list fetch tells the user about a network error
				// with a toast.
				MyToastUtils.showToast(MainApplication.getInstance(), "联网失败");
				myfo = null;
			}
		};
		HttpRequestParams params = new HttpRequestParams(requestMethod,
				requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
		return myfo;
	}

	/**
	 * @Description: 获取当前用户粉丝列表
	 * @return 返回类型：当前用户粉丝列表
	 */
	public static List<UserEntity> Getfan() {

		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		String requestUrl = UserApiBean.getMyFansList(MainApplication.IPhone,
				MainApplication.Captcha);
		HttpRequestCallBack<MyFollowerBean> requestCallBack = new HttpRequestCallBack<MyFollowerBean>(
				new JsonParser(), MyFollowerBean.class) {
			@Override
			protected void handleResult(
					HttpResponseInfo<MyFollowerBean> response) {
				MyFollowerBean user = response.result;
				int code = user.getCode();
				String msg = user.getDescription();

				// Unlike Getguanzhu, the fan list is neither saved locally nor cached on
				// MainApplication; it lives only in myfan.
				if (code == 0) {
					myfan = user.getData();
				} else if (code == 1004) {
					myfan = null;
				} else {
					myfan = null;
				}
			}

			protected void handleError(HttpException exception, String message) {
				MyToastUtils.showToast(MainApplication.getInstance(), "联网失败");
				myfan = null;
			}
		};
		HttpRequestParams params = new HttpRequestParams(requestMethod,
				requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
		return myfan;
	}

	/**
	 * @Description: 设置用户信息
	 * @param parmap
	 *            用户属性
	 * @return 返回类型：结果状态码
	 */
	public static int SetMineInfo(Map<String, String> parmap) {

		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		// The first identity field is UserId rather than IPhone, and the caller's attribute map is
		// handed to UserApiBean.updateInfo to encode.
		String requestUrl = UserApiBean.updateInfo(MainApplication.UserId,
				MainApplication.Captcha, MainApplication.IPhone, parmap);
		HttpRequestCallBack<BaseBean> requestCallBack = new HttpRequestCallBack<BaseBean>(
				new JsonParser(), BaseBean.class) {
			@Override
			protected void handleResult(
					HttpResponseInfo<BaseBean> response) {
				BaseBean user = response.result;
				int code = user.getCode();
				String msg = user.getDescription();

				if (code == 0) {
					result = 0;
				} else if (code == 1004) {
					result = -1;
				} else {
					result = -1;
				}
			}

			protected void handleError(HttpException exception, String message) {
				// A network error gives -1 here, the same value as a server rejection, not -1000.
				result = -1;
			}

		};
		HttpRequestParams params = new HttpRequestParams(requestMethod,
				requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
		return result;
	}

	/**
	 * @Description: 搜索用户
	 * @param searchInfo
	 *            搜索内容
	 * @return 返回类型：搜索到的用户列表
	 */
	public static List<UserEntity> getSearch(String searchInfo) {

		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		// Search sends no session credentials; only the query text goes into the URL.
		String requestUrl = TotalApiBean.search(searchInfo);
		HttpRequestCallBack<MyFollowerBean> requestCallBack = new HttpRequestCallBack<MyFollowerBean>(
				new JsonParser(), MyFollowerBean.class) {
			@Override
			protected void handleResult(
					HttpResponseInfo<MyFollowerBean> response) {
				MyFollowerBean user = response.result;
				int code = user.getCode();
				String msg = user.getDescription();

				if (code == 0) {
					serList = user.getData();
				} else if (code == 1004) {
					serList = null;
				} else {
					serList = null;
				}
			}

			// No toast on error, unlike the follow and fan fetches.
			protected void handleError(HttpException exception, String message) {
				serList = null;
			}
		};
		HttpRequestParams params = new HttpRequestParams(requestMethod,
				requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
		return serList;
	}
	/**
	 * @Description: 获取礼物排行榜
	 * @param userId
	 * @return 返回类型：当前榜单列表
	 */
	public static List<UserEntity> getUserGiftStatList(String userId){
		
	
		
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		// The viewed user's id is sent with the current session's UserId and captcha, and the URL
		// is logged before sending.
		String requestUrl = LiveApiBean.getUserGiftStatList(MainApplication.UserId,
				MainApplication.Captcha, userId);
		LogUtil.i("getUserGiftStatList","requestUrl"+requestUrl);
		HttpRequestCallBack<MyFollowerBean> requestCallBack = new HttpRequestCallBack<MyFollowerBean>(
				new JsonParser(), MyFollowerBean.class) {
			@Override
			protected void handleResult(
					HttpResponseInfo<MyFollowerBean> response) {
				MyFollowerBean user = response.result;
				int code = user.getCode();
				String msg = user.getDescription();
				if (code == 0) {
					// Ranking rows parse through MyFollowerBean, so each entry is a UserEntity,
					// like a search hit.
					serList = user.getData();
				} else if (code == 1004) {
					serList = null;
				} else {
					serList = null;
				}
			}

			protected void handleError(HttpException exception, String message) {
				serList = null;
			}
		};
		HttpRequestParams params = new HttpRequestParams(requestMethod,
				requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
		// Returns serList, the same field getSearch writes.
		return serList;
	}
}
