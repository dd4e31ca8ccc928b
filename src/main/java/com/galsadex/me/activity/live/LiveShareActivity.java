/*
 * Shows a bottom-anchored share panel for a live room. Each button picks a share channel and
 * stores it in SHARETYPE. The panel then requests the share content for the room id and owner id
 * taken from the intent. The response callback passes that content and the stored channel to
 * ShareUtils, which shares it as a web page. SHARETYPE is set in the click handler and later read
 * by the network callback, so it must not change between the request and its result.
 */
package com.galsadex.me.activity.live;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.LiveApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.bean.ShareBean;
import com.galsadex.me.bean.ShareEntity;
import com.galsadex.me.utils.ClickUtil;
import com.galsadex.me.utils.GetAndSetUserUtils;
import com.galsadex.me.utils.MyToastUtils;
import com.galsadex.me.utils.ShareUtils;
import com.galsadex.me.utils.TypeUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 直播 分享
 */
public class LiveShareActivity extends Activity {

	@ViewInject(R.id.share_wxuser)
	private ImageButton share_wxuser;

	@ViewInject(R.id.share_wxhoome)
	private ImageButton share_wxhoome;

	@ViewInject(R.id.share_qquser)
	private ImageButton share_qquser;

	@ViewInject(R.id.share_qqhoom)
	private ImageButton share_qqhoom;

	@ViewInject(R.id.share_wb)
	private ImageButton share_wb;

	String ownerid;

	private String roomid;// 房间号

	// 分享类型
	private int SHARETYPE = 0;// 0 表示通通都不是

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The window is sized before super.onCreate and before the content is set. Its height is
		// 20% of the screen and its width is the full screen, so a 1080x1920 display gives a
		// 1080x384 panel.
		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (d.getHeight() * 0.2);
		p.width = (int) d.getWidth(); // 宽度设置为屏幕宽度
		getWindow().setAttributes(p); // 设置生效

		super.onCreate(savedInstanceState);
		// Tapping outside the panel finishes the activity.
		this.setFinishOnTouchOutside(true);// 点击外部可以退出界面
		setContentView(R.layout.activity_live_share);

		findViews();
		processLogic();
	}

	protected void processLogic() {
		roomid = getIntent().getStringExtra("roomid");
		ownerid = getIntent().getStringExtra("ownerid");// 主播id

	}

	protected void findViews() {
		ViewUtils.inject(this);
	}

	@OnClick({ R.id.share_wxuser, R.id.share_wxhoome, R.id.share_qquser, R.id.share_qqhoom, R.id.share_wb })
	public void onclick(View view) {
		// Rapid repeated taps are ignored, so one gesture does not start several share requests.
		if (!ClickUtil.isFastDoubleClick()) {
			switch (view.getId()) {
			case R.id.share_wxuser:
				SHARETYPE = TypeUtils.WXUSERSHAR;
				// Only the two WeChat channels set this application-wide flag.
				MainApplication.IsliveShare = true;
				break;
			case R.id.share_wxhoome:
				SHARETYPE = TypeUtils.WXROOMSHAR;// 房间分享
				MainApplication.IsliveShare = true;
				break;
			case R.id.share_qquser:
				SHARETYPE = TypeUtils.QQUSERSHAR;
				break;
			case R.id.share_qqhoom:
				SHARETYPE = TypeUtils.QQHOOMRSHAR;
				break;
			case R.id.share_wb:
				SHARETYPE = TypeUtils.WBROOMSHAR;
				break;
			}
			// SHARETYPE starts at 0 and is replaced only by a matching case, so nothing is
			// requested until a known button has been pressed.
			if (SHARETYPE != 0) {
				// 执行分享
				share();
			}
		}

	}


	public void share() {
		GetShareInfo(roomid);
	}

	/**
	 * ShareUtils receives this listener, and it reports the result of the QQ share. A successful
	 * completion shows nothing; a cancel or an error shows a toast.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			MyToastUtils.showToast(LiveShareActivity.this, "onCancel: ");
		}

		@Override
		public void onComplete(Object response) {
		}

		@Override
		public void onError(UiError e) {
			MyToastUtils.showToast(LiveShareActivity.this,
					"onError: " + e.errorMessage);
		}
	};

	// 分享网络
	private void GetShareInfo(String loomid) {
		HttpRequest.HttpMethod GET = HttpRequest.HttpMethod.GET;
		// Builds the request URL from the owner id, MainApplication.Captcha and the room id.
		String baseUrl = LiveApiBean.share(ownerid, MainApplication.Captcha, loomid);

		HttpRequestCallBack<ShareBean> callBack = new HttpRequestCallBack<ShareBean>(new JsonParser(),
				ShareBean.class) {

			@Override
			protected void handleResult(HttpResponseInfo<ShareBean> responseInfo) {
				ShareBean mShareResul = responseInfo.result;// 服务器返回打结果
				// A result code of 0 means success. Any other code shows the same failure toast as
				// a network error.
				if (mShareResul.getCode() == 0) {
					//刷新用户信息
					GetAndSetUserUtils.GetUser();
					ShareEntity shareEntity = mShareResul.getData();
					
					// The share image is MainApplication.OwnerHead, not a value from the response.
					// The message, title and link come from the response data.
					ShareUtils share = new ShareUtils(SHARETYPE, shareEntity.getMessage(), shareEntity.getTitle(),
							MainApplication.OwnerHead,
							shareEntity.getUrl(), LiveShareActivity.this, qqShareListener);
					// If the chosen channel has no page, the share ends here without telling the
					// user.
					boolean havePage = share.IsHavePage(SHARETYPE);
					if (havePage) {
						//分享这个网页
						share.shareWebPage(SHARETYPE);
					}
				} else {
					MyToastUtils.showToast(LiveShareActivity.this, "无法分享");
				}
			}

			@Override
			protected void handleError(HttpException error, String msg) {
				MyToastUtils.showToast(LiveShareActivity.this, "无法分享");
			}
		};
		HttpRequestParams httpRequestParams = new HttpRequestParams(GET, baseUrl, callBack);

		// Sends the request. The outcome is handled only in handleResult or handleError above.
		com.torrevan.framework.http.request.HttpRequest.send(httpRequestParams);

	}
}
