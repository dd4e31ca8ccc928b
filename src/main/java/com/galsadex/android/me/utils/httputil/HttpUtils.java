/*
 * Sends every request through one shared OkHttpClient; the public methods only build a GET or a
 * multipart POST and pass it to send. send reports onStart, enqueues the call, and hands each
 * outcome back to the main thread through runOnMain, so callbacks can touch views. Form uploads
 * read the user id and captcha from BaseInfo at call time. A response body is read fully into a
 * string on the network thread before the callback runs.
 */
package com.galsadex.android.me.utils.httputil;

import android.os.Handler;
import android.os.Looper;

import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.utils.publics.LogUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 应用的网络请求（okhttp）。请求异步执行，回调都在主线程：先 onStart，然后 onSuccess(返回的文字) 或
 * onError(错误说明，HTTP 出错时为状态说明，如 "Forbidden")。
 */
public class HttpUtils {
	private static final String TAG = "HttpUtils";
	private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");
	/**
	 * One client serves all calls, so connections and threads are pooled across requests.
	 */
	private static final OkHttpClient client = new OkHttpClient();
	/**
	 * Bound to the main looper; runOnMain uses it to hand callbacks to the UI thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 请求回调。onStart、onError 有默认实现，子类覆盖时先调 super。
	 */
	public static abstract class HttpCallback {
		public void onStart() {
		}

		public abstract void onSuccess(String data);

		public void onError(String msg) {
			LogUtil.e(TAG, "请求失败：" + msg);
		}
	}

	/** 登录后的接口请求（GET） */
	public static void get(String url, HttpCallback callback) {
		send(new Request.Builder().url(url).build(), callback);
	}

	/** 启动、登录、验证码等基础接口的请求（GET） */
	public static void getbase(String url, HttpCallback callback) {
		// Builds exactly the same request as get; the two differ only in name.
		send(new Request.Builder().url(url).build(), callback);
	}

	/** 提交调用处拼好的表单（举报） */
	public static void posta4(String url, MultipartBody.Builder body, HttpCallback callback) {
		send(new Request.Builder().url(url).post(body.build()).build(), callback);
	}

	/** 意见反馈：反馈文字、联系方式和图片 */
	public static void postfeedback(String url, HttpCallback callback, File file, String message, String contact) {
		// Parts go out in the order added: username and captcha first, then message, contact, and
		// the file under mesFile.
		MultipartBody.Builder body = userForm()
				.addFormDataPart("message", message)
				.addFormDataPart("contact", contact)
				.addFormDataPart("mesFile", file.getName(), RequestBody.create(FILE_TYPE, file));
		send(new Request.Builder().url(url).post(body.build()).build(), callback);
	}

	/** 上传头像 */
	public static void postheads(String url, HttpCallback callback, File file) {
		MultipartBody.Builder body = userForm()
				.addFormDataPart("avatar", file.getName(), RequestBody.create(FILE_TYPE, file));
		send(new Request.Builder().url(url).post(body.build()).build(), callback);
	}

	/** 主播认证：手持身份证照、身份证正反面，以及姓名、电话、身份证号 */
	public static void postheads(String url, HttpCallback callback, File shouchi, File zheng, File fan,
			String name, String phone, String idcard) {
		// Unlike userForm, this form sends the user id under the part name userId, not username.
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("userId", BaseInfo.UserId)
				.addFormDataPart("captcha", BaseInfo.Captcha)
				.addFormDataPart("name", name)
				.addFormDataPart("phone", phone)
				.addFormDataPart("idcard", idcard)
				.addFormDataPart("shouchi", shouchi.getName(), RequestBody.create(FILE_TYPE, shouchi))
				.addFormDataPart("zheng", zheng.getName(), RequestBody.create(FILE_TYPE, zheng))
				.addFormDataPart("fan", fan.getName(), RequestBody.create(FILE_TYPE, fan));
		send(new Request.Builder().url(url).post(body.build()).build(), callback);
	}

	/** 表单开头的当前用户（username、captcha） */
	private static MultipartBody.Builder userForm() {
		return new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("username", BaseInfo.UserId)
				.addFormDataPart("captcha", BaseInfo.Captcha);
	}

	private static void send(Request request, final HttpCallback callback) {
		LogUtil.d(TAG, request.method() + " " + request.url());
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// Posted or run before the call is enqueued, so on the main queue onStart always
				// comes before onSuccess or onError.
				callback.onStart();
			}
		});
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// Some IOExceptions carry no message; toString still gives onError at least the
				// exception class.
				final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
				runOnMain(new Runnable() {
					@Override
					public void run() {
						callback.onError(msg);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final boolean ok = response.isSuccessful();
				// When the reason phrase is empty, as is common over HTTP/2, onError gets the
				// status code instead, for example "404".
				final String msg = response.message().length() > 0 ? response.message() : String.valueOf(response.code());
				final String data;
				try {
					// Read here on the OkHttp thread because a body can be read only once and not
					// after close; reading it on the main thread would block.
					data = response.body() != null ? response.body().string() : "";
				} catch (IOException e) {
					response.close();
					// A failed body read is reported to the callback the same way as a network
					// failure.
					onFailure(call, e);
					return;
				}
				// Closing the response releases its connection back to the pool.
				response.close();
				runOnMain(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							callback.onSuccess(data);
						} else {
							callback.onError(msg);
						}
					}
				});
			}
		});
	}

	private static void runOnMain(Runnable r) {
		// On the main thread the runnable runs at once, which keeps onStart synchronous for
		// callers on that thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			handler.post(r);
		}
	}
}
