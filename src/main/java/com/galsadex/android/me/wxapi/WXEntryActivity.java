/*
 * Receives WeChat SDK callbacks: onCreate passes the launching intent to the SDK, which calls
 * onResp with the result. Login results go out on EventBus through one shared CodeBean, with 5002
 * plus the openid on success and -5004 on every failure or cancel. A successful share only closes
 * the activity. Each branch finishes the activity after posting.
 */
package com.galsadex.android.me.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.galsadex.android.me.bean.WXUserEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    private IWXAPI api;
    /**
     * One instance is reused for every post, so a later post changes the same object that
     * subscribers already received.
     */
    private CodeBean codes = new CodeBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.handleIntent(getIntent(), this);
		}

	@Override
	public void onReq(BaseReq req) {
		
	}
	
	@Override
	public void onResp(BaseResp resp) {
		
		//返回结果 成功 取消 拒绝
		switch (resp.errCode) {
			// Gets the same failure code as a cancel, and also shows a toast saying this is not
			// the production environment.
			case -6:
				codes.setCode(-5004);
				EventBus.getDefault().post(codes);
				MyToastUtils.showToast(this,"不是正式环境");
				finish();
                break;
			case BaseResp.ErrCode.ERR_USER_CANCEL: // 用户取消
                  codes.setCode(-5004);
                  EventBus.getDefault().post(codes);
                  finish();
				break;
		case BaseResp.ErrCode.ERR_OK:
			// The flag is cleared here so that a later successful login is not mistaken for a
			// share.
			if(BaseInfo.IsliveShare){ //分享走的是这个逻辑
				BaseInfo.IsliveShare=false;
				finish();
				break;
			}
			// 这里需要去请求当前微信账号的openID
			String code = ((SendAuth.Resp) resp).code;
			GetWeiopenid(code);
			break;
			default:
				codes.setCode(-5004);
				EventBus.getDefault().post(codes);
				finish();
                break;
		}
	}

	
	private void GetWeiopenid(String code) {
		final HttpRequest.HttpMethod get= HttpRequest.HttpMethod.GET;
		// Trades the one-time authorization code at WeChat's OAuth endpoint for an access token
		// and openid.
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
				+ "YOUR_WX_OAUTH_APP_ID"
				+ "&secret="+"YOUR_WX_APP_SECRET"
				+ "&code=" + code
				+ "&grant_type=authorization_code";
		
		HttpUtils.get(url, new HttpUtils.HttpCallback() {

			@Override
			public void onSuccess(String t) {
				WXUserEntity userb=(WXUserEntity)JsonUtils.deserialize(t, WXUserEntity.class);
				userb.getAccess_token();
				// Only the openid is passed on; the access token is read but not kept.
				String openid = userb.getOpenid();
				codes.setOther(openid);
				codes.setCode(5002);
                EventBus.getDefault().post(codes);
				finish();
			}

			@Override
			public void onError(String msg) {
				super.onError(msg);
				codes.setCode(-5004);
                EventBus.getDefault().post(codes);
                finish();
			}
		});

	}
	
}
