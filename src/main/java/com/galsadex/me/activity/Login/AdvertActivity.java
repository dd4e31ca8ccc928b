/*
 * Shows a splash advertisement for three seconds, or until the skip button is pressed, then sends
 * the user to the first-launch guide, the login screen or the main screen. The background comes
 * from a cached picture at SD_ROOT/me/advter.jpg, shrunk to 70%. A bundled drawable is used
 * instead when that file is missing or cannot be decoded. While the splash shows, it asks the
 * server for the advert list and downloads the first entry's additional data URL into that same
 * file on a background thread, so a newly fetched picture only appears on a later launch. A timer
 * posts a TIMEOUT message to the Handler so the navigation in ComeIn runs on the main thread.
 */
package com.galsadex.me.activity.Login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.LiveApiBean;
import com.galsadex.me.APIManager.TotalApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.BaseActivity;
import com.galsadex.me.activity.MainActivity;
import com.galsadex.me.bean.LoopsBean;
import com.galsadex.me.bean.LoopsEntity;
import com.galsadex.me.bean.UserLiveListBean;
import com.galsadex.me.utils.MyToastUtils;
import com.galsadex.me.utils.NetWorkUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 开屏广告界面AdvertActivity
 */
public class AdvertActivity extends BaseActivity {
	Button advert_jump;
	Bitmap bitmap;
	RelativeLayout re;
	private final int TIMEOUT = 1;

	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper; it
	 * turns the timer's TIMEOUT message into a ComeIn call on the UI thread.
	 */
	Handler h = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case TIMEOUT:
				ComeIn();
				break;
			}
		}
	};
	Timer t;
	TimerTask task;

	@Override
	public int getResLayoutId() {
		// Translucent status and navigation bars let the advert background extend under the system
		// bars.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		return R.layout.activity_advert;
	}

	@Override
	protected void setListener() {
		advert_jump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ComeIn();
				// Cancelling the timer keeps the pending task from posting TIMEOUT, so ComeIn does
				// not run a second time after a skip.
				t.cancel();
			}

		});

	}

	@Override
	protected void processLogic() {
		// A daemon timer, so its thread does not keep the process alive.
		t = new Timer(true);

		task = new TimerTask() {

			@Override
			public void run() {
				Message me = new Message();
				me.what = TIMEOUT;
				h.sendMessage(me);
			}
		};
		// A one-shot delay of 3000 ms before the TIMEOUT message is sent.
		t.schedule(task, 3 * 1000);
	}

	/**
	 * 获取直播列表
	 */
	public void requestUserLiveList() {
		final HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		final String requestUrl = LiveApiBean.requestUserLiveList(MainApplication.UserId, MainApplication.Captcha,
				MainApplication.UserId, 1, 999);
		final HttpRequestCallBack<UserLiveListBean> requestCallBack;

		requestCallBack = new HttpRequestCallBack<UserLiveListBean>(new JsonParser(), UserLiveListBean.class) {

			@Override
			protected void handleResult(HttpResponseInfo<UserLiveListBean> response) {
				UserLiveListBean bean = response.result;

				int code = bean.getCode();
				// A code of 0 marks success, and only then is the list stored in
				// MainApplication.Mylives; failures are ignored because handleError is empty.
				if (code == 0) {
					MainApplication.Mylives = bean.getData();
				}
			}

			@Override
			protected void handleError(HttpException exception, String desc) {
			}
		};

		HttpRequestParams params;
		params = new HttpRequestParams(requestMethod, requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);

	}

	@Override
	protected void findViews() {
		advert_jump = (Button) findViewById(R.id.advert_jump);
		re = (RelativeLayout) findViewById(R.id.re);

		File file = new File(MainApplication.SD_ROOT + "/me", "advter.jpg");
		if (file != null) {

			if (file.exists()) {

				// decodeFile returns null when the file is empty or not an image, for example the
				// empty file created before a download finishes; that case falls back to the
				// bundled drawable below.
				bitmap = BitmapFactory.decodeFile(MainApplication.SD_ROOT + "/me/advter.jpg");
				Matrix matrix = new Matrix();
				// Scales both sides by 0.7, so a 1080x1920 picture becomes a 756x1344 bitmap.
				matrix.postScale(0.7f, 0.7f);
				if (bitmap == null) {
					re.setBackgroundResource(R.drawable.advertimage);
				} else {
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
					re.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}

			} else {

				re.setBackgroundResource(R.drawable.advertimage);
			}
		} else {

			re.setBackgroundResource(R.drawable.advertimage);
		}
		// The background has already been chosen, so whatever this request downloads is only used
		// on the next launch.
		getAdvertisement();
	}

	/**
	 * 返回键时将任务移到后台
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.moveTaskToBack(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取广告
	 */
	public void getAdvertisement() {
		final HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		final String requestUrl = TotalApiBean.getAdvertisement();
		final HttpRequestCallBack<LoopsBean> requestCallBack;

		requestCallBack = new HttpRequestCallBack<LoopsBean>(new JsonParser(), LoopsBean.class) {

			@Override
			protected void handleResult(HttpResponseInfo<LoopsBean> response) {
				LoopsBean user = response.result;

				int code = user.getCode();
				user.getDescription();
				// Only a code of 0 is handled, and only the first list entry's additional data is
				// used, as the picture URL.
				if (code == 0) {
					List<LoopsEntity> advers = user.getList();
					advers.get(0).getValue();
					final String addition = advers.get(0).getAdditionData();
					File mFolder = new File(MainApplication.SD_ROOT + "/me");
					if (!mFolder.exists()) {
						mFolder.mkdir();
					}
					File file = new File(MainApplication.SD_ROOT + "/me", "advter.jpg");
					// Both branches download the picture; the else branch first creates an empty
					// file, which findViews on a later launch treats as undecodable.
					if (file.exists()) {

						// The download runs on its own thread because Android forbids network I/O
						// on the main thread.
						new Thread() {
							@Override
							public void run() {
								getPicture(addition);
							}
						}.start();

					} else {

						try {
							file.createNewFile();
							new Thread() {
								@Override
								public void run() {
									getPicture(addition);
								}
							}.start();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			protected void handleError(HttpException exception, String desc) {
			}
		};

		HttpRequestParams params;
		params = new HttpRequestParams(requestMethod, requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);

	}

	private void ComeIn() {

		// A true ISFIST extra opens the guide. Otherwise a logged-in user with a network
		// connection goes to MainActivity, a logged-in user offline goes to LoginActivity with a
		// failure toast, and anyone else goes to LoginActivity. Every branch calls finish so the
		// splash leaves the back stack.
		boolean is = getIntent().getBooleanExtra("ISFIST", false);
		if (is) {

			Intent intent2 = new Intent(this, FirstWelcomeActivity.class);
			startActivity(intent2);
			finish();

		} else {

			if (MainApplication.IsLogin) {
				if (NetWorkUtils.isConnected(this)) {

					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
					finish();

				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
					MyToastUtils.showToast(this, "联网失败");
					finish();
				}
			} else {

				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
			}

		}

	}

	private void getPicture(String urlpath) {
		// Single-element arrays let the finally block reach streams that were opened inside the
		// try.
		final InputStream[] is = { null };
		final FileOutputStream[] fos = { null };
		try {
			URL url = new URL(urlpath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only a 2-second connect timeout is set; reads use the connection's default timeout.
			conn.setConnectTimeout(2000);
			conn.setRequestMethod("GET");
			// Only HTTP 200 writes the file; any other status leaves the existing file untouched.
			if (conn.getResponseCode() == 200) {
				is[0] = conn.getInputStream();
				File mFolder = new File(MainApplication.SD_ROOT + "/me");
				if (!mFolder.exists()) {
					mFolder.mkdir();
				}
				File file = new File(MainApplication.SD_ROOT + "/me", "advter.jpg");
				// Opening the stream truncates the old picture, so an interrupted download leaves
				// a partial file behind.
				fos[0] = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len = 0;
				// Copies in 1 KB chunks until read returns -1 at end of stream.
				while (true) {
					len = is[0].read(buffer);
					if (len == -1) {

						break;

					}
					fos[0].write(buffer, 0, len);
				}
				fos[0].flush();
			}
		} catch (Exception e) {
			// Failures are only logged; the caller gets no signal.
			e.printStackTrace();
		} finally {
			try {
				if (is[0] != null) {
					is[0].close();
				}
				if (fos[0] != null) {
					fos[0].close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

}
