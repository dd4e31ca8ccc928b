/*
 * Shows the user's balance and offers an exchange through MtToChActivity, while the withdraw
 * button only shows a toast. Each onResume refetches the user info, and on code 0 the balance
 * becomes total and fills mitang_num. GetMTC sets value from MainApplication.metochina through
 * StringUtils.convertFloat, and both value and total are handed to MtToChActivity. CanCheck keeps
 * the two action buttons unclickable while the user-info request is in flight.
 */
package com.galsadex.me.activity.withdraw;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.UserApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.BaseActivity;
import com.galsadex.me.bean.UserBean;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.utils.MyToastUtils;
import com.galsadex.me.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

/**
 * 提现Activity
 * 
 */
public class WithDrawActivity extends BaseActivity {

	@ViewInject(R.id.bt_withdraw)
	private Button bt_withdraw;
	@ViewInject(R.id.back_btn)
	private ImageView back_btn;
	@ViewInject(R.id.bt_iphone)
	private Button bt_iphone;
	@ViewInject(R.id.money_num)
	private TextView money_num;
	@ViewInject(R.id.mitang_num)
	private TextView mitang_num;
	private UserEntity user;
	/**
	 * Balance from the last successful user-info response; it stays 0 until then, so bt_iphone
	 * shows the no-balance toast.
	 */
	private int total;
	private String value = "";

	@Override
	public int getResLayoutId() {
		return R.layout.activity_with_draw;
	}

	@Override
	protected void findViews() {
		ViewUtils.inject(this);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void processLogic() {
		GetMTC();

	}

	@Override
	protected void onResume() {
		super.onResume();
		GetUserInfo();
	}

	@OnClick({ R.id.back_btn, R.id.bt_withdraw, R.id.bt_iphone })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;

		case R.id.bt_withdraw:
			MyToastUtils.showToast(this, "该功能尚未开通");
			break;
		case R.id.bt_iphone:
			// Only a positive balance opens the exchange screen: a balance of 0 shows a toast,
			// while 5 passes total 5 along with value.
			if (total > 0) {
				Intent intent = new Intent(this, MtToChActivity.class);
				intent.putExtra("value", value);
				intent.putExtra("total", total);
				startActivity(intent);
			} else {
				MyToastUtils.showToast(this, "您还没有蜜糖");
			}

			break;
		}
	}

	protected void CanCheck(Boolean enabled) {
		bt_withdraw.setClickable(enabled);
		bt_iphone.setClickable(enabled);
	}

	/*
	 * 
	 * 操作网络 查询个人信息
	 */
	protected void GetUserInfo() {
		// The buttons are re-enabled on code 0 or on a network error; any other code leaves them
		// unclickable until the next onResume refetch.
		CanCheck(false);

		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		String requestUrl = UserApiBean.requestUserInfo(MainApplication.IPhone,
				MainApplication.Captcha, MainApplication.UserId);
		HttpRequestCallBack<UserBean> requestCallBack = new HttpRequestCallBack<UserBean>(
				new JsonParser(), UserBean.class) {
			@Override
			protected void handleResult(HttpResponseInfo<UserBean> response) {

				UserBean userInfo = response.result;
				int code = userInfo.getCode();
				userInfo.getDescription();
				if (code == 0) {
					user = userInfo.getData();
					total = user.getMecoinbalance();
					mitang_num.setText(user.getMecoinbalance() + "");
					CanCheck(true);

				}

			}

			@Override
			protected void handleError(HttpException error, String msg) {
				CanCheck(true);
				MyToastUtils.showToast(WithDrawActivity.this, "联网失败,兑现失败");
			}
		};
		HttpRequestParams params = new HttpRequestParams(requestMethod,
				requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}

	protected void GetMTC() {
		CanCheck(false);
		// The converted number is concatenated with "" so that it is stored as a String for the
		// Intent extra.
		value = StringUtils.convertFloat(MainApplication.metochina) + "";
		CanCheck(true);
	}
}
