/*
 * Sex picker that highlights the current choice from the launching intent and lets the user switch
 * between male and female. On save it stores the choice locally, returns it with result code 2 and
 * closes before sending the server update. The back button and the back key return the original
 * value, so switching without saving changes nothing. Only the server response is reported
 * afterwards, by a toast through the application context.
 */
package com.galsadex.me.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.UserApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.BaseActivity;
import com.galsadex.me.bean.BaseBean;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.utils.GetAndSetUserUtils;
import com.galsadex.me.utils.MyToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

import java.util.HashMap;
import java.util.Map;

public class SetSexActivity extends BaseActivity {
private final  int SETSEX = 2 ;
@ViewInject(R.id.setsex_back_btn)
private TextView setsex_back_btn ;
@ViewInject(R.id.setsex_man)
private TextView setsex_man ;
@ViewInject(R.id.setsex_woman)
private TextView setsex_woman ;
@ViewInject(R.id.setsex_save)
private TextView setsex_save ;

/**
 * Value passed in; returned unchanged on the back paths.
 */
private String oldsex ;
/**
 * Current selection; it starts equal to oldsex, so saving with no click sends the original value
 * again.
 */
private String newsex ;

	@Override
	protected void processLogic() {
		Intent intent = getIntent() ;
		 oldsex = intent.getStringExtra("sex") ;
		 newsex = oldsex ;
		 // Only "female", in any letter case, selects female; any other value shows male.
		 if(oldsex.equalsIgnoreCase("female")) {
			 SetWoMan(true);
		 } else {
			 SetWoMan(false);
		 }
	}
	/**
	 * Highlights the chosen option and makes it unclickable while the other option becomes
	 * clickable, so a tap on the option already selected triggers no click.
	 */
	private void SetWoMan(boolean b) {
		if(b) {
			setsex_woman.setTextColor(Color.parseColor("#D00858")) ;
			setsex_woman.setClickable(false);
	        setsex_man.setClickable(true);
	        setsex_man.setTextColor(Color.parseColor("#5a5a5a")) ;
		} else {
			setsex_woman.setTextColor(Color.parseColor("#5a5a5a")) ;
			setsex_woman.setClickable(true);
	        setsex_man.setClickable(false) ;
	        setsex_man.setTextColor(Color.parseColor("#D00858")) ;
		}
	
	}

	@Override
	protected void findViews() {
		ViewUtils.inject(this);
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	public int getResLayoutId() {
		return R.layout.activity_set_sex;
	}
	@OnClick ({R.id.setsex_back_btn , R.id.setsex_save , R.id.setsex_man , R.id.setsex_woman })
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		//返回按键
		case R.id.setsex_back_btn :
			intent = new Intent() ;
			intent.putExtra("sex", oldsex);
			setResult(SETSEX, intent);
			finish() ;
			break;
		//保存按键
	    case R.id.setsex_save :
	    	// intent is still null here; SaveInfo builds its own.
	    	SaveInfo(intent);
	    	break;
		case R.id.setsex_man :
			SetWoMan(false);
			newsex = "male";
			break;
		case R.id.setsex_woman :
			SetWoMan(true);
			newsex = "female";
			break;

		default:
			break;
		}
	}

	/**
	 * The local record and the caller's result are set, and the screen is finished, before the
	 * request is sent, so a failed request still leaves the local value changed.
	 */
	private void SaveInfo(Intent intent) {
		Map<String, String> userinfomap = new HashMap<String, String>();
		userinfomap.put("sex", newsex);
		UserEntity user = GetAndSetUserUtils.GetUser();
		user.setSex(newsex);
		GetAndSetUserUtils.SaveUserBean(user);
		intent = new Intent();
		intent.putExtra("sex", newsex);
		setResult(SETSEX, intent);
		finish();
		SetMineInfo(userinfomap);
	}

	public void SetMineInfo(Map<String, String> parmap) {

		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		// Built from the global user id, captcha and phone plus the one-entry map.
		String requestUrl = UserApiBean.updateInfo(MainApplication.UserId,
				MainApplication.Captcha, MainApplication.IPhone, parmap);
		HttpRequestCallBack<BaseBean> requestCallBack = new HttpRequestCallBack<BaseBean>(
				new JsonParser(), BaseBean.class) {

			@Override
			protected void handleResult(HttpResponseInfo<BaseBean> response) {
				BaseBean baseBean = response.result;
				int code = baseBean.getCode();
				baseBean.getDescription();
				// Nonzero codes produce no message.
				if (code == 0) {
					MyToastUtils.showToast(MainApplication.getInstance(), "设置成功");
				
				}
			}

			@Override
			protected void handleError(HttpException exception, String message) {
				MyToastUtils.showToast(MainApplication.getInstance(), "设置失败,请检查网络");
			}
		};
		HttpRequestParams params = new HttpRequestParams(requestMethod,
				requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here; repeats from a held key fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("sex", oldsex);
			setResult(SETSEX, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
