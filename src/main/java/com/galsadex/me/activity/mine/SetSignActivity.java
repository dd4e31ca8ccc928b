/*
 * Lets the user edit a personal signature, with a countdown from 32 characters, and hands the
 * result back to the calling screen under result code 3. processLogic fills the field from the
 * "sign" intent extra and starts the countdown, which beforeTextChanged updates on each edit.
 * Saving stores the new text in the locally kept user, returns it to the caller and sends an
 * update request whose callback either confirms it or puts the original sign back. The back button
 * and the hardware back key both return the original sign unchanged.
 */
package com.galsadex.me.activity.mine;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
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

public class SetSignActivity extends BaseActivity implements TextWatcher {
	@ViewInject(R.id.setsign_back_btn)
	private TextView setsign_back_btn;
	@ViewInject(R.id.setsign_save)
	private TextView setsign_save;
	@ViewInject(R.id.setsign_num)
	private TextView setsign_num;
	@ViewInject(R.id.setsign_ed)
	private EditText setsign;
	/**
	 * Signature as received from the caller; it is returned on back and restored when the server
	 * rejects an update.
	 */
	private String sign;
	
	private final int SETSIGN =3;
	/**
	 * Characters left, shown in setsign_num; it starts at 32 and is lowered by the length of the
	 * initial sign, so a 5-character sign leaves 27.
	 */
	private int  zong = 32;
	private int yuxia =32;//还剩下的个数
	@Override
	public int getResLayoutId() {
		return R.layout.activity_set_sign;
	}


	@Override
	protected void setListener() {
		
	}

	@Override
	protected void processLogic() {
		sign = this.getIntent().getStringExtra("sign");
		setsign.setText(sign);
		setsign.addTextChangedListener(this);
		zong = zong-sign.length();
		setsign_num.setText(zong+"");
	}

	@Override
	protected void findViews() {	
		ViewUtils.inject(this);
	}
	@OnClick({
		R.id.setsign_back_btn,
		R.id.setsign_save
	})
	 public void onClick(View v) {
		 Intent intent=null;
	        switch (v.getId()) {
	        case R.id.setsign_back_btn:{
	        	// Returns the sign as it came in, so the caller keeps its old value even if the
	        	// field was edited.
	        	intent=new Intent();
			     intent.putExtra("sign", sign);
			     setResult(SETSIGN, intent);
			     finish();
	        	break;
	        }
	        case R.id.setsign_save:{
	        	 SaveInfo(intent);
	        	break;
	        }
	        default:
	            break;
	        }
	    }
	/**
	 * The local copy is saved and the result is set before the request is sent. The screen then
	 * closes without waiting, so a failed request only shows a toast, and the saved copy stays
	 * changed unless the server rejects the update.
	 */
	private void SaveInfo(Intent intent) {		
		//修改个人信息
		String newsign = setsign.getText().toString();//新签名
		//新修改的个人信息
		Map<String, String> userinfomap = new HashMap<String, String>();
		userinfomap.put("signature",newsign);
		//本地保存一份
		UserEntity user = GetAndSetUserUtils.GetUser();
		user.setSignature(newsign);
		GetAndSetUserUtils.SaveUserBean(user);		
		Intent intent1 = new Intent();
		intent1.putExtra("sign", newsign);
		this.setResult(SETSIGN, intent1);
		// The request is queued just before finish; its callback reads only the stored user and
		// this instance's sign field.
		SetMineInfo(userinfomap);
		finish();
	}
	/**
	 * Sends the changed fields as a GET request built by UserApiBean.updateInfo from the user id,
	 * captcha and phone held on MainApplication; the JSON reply is parsed into a BaseBean, where
	 * code 0 means success.
	 */
	public void SetMineInfo(Map<String, String> parmap){
		HttpRequest.HttpMethod requestMethod  = HttpRequest.HttpMethod.GET;		
		String requestUrl  = 
			UserApiBean.updateInfo(MainApplication.UserId, MainApplication.Captcha ,MainApplication.IPhone,parmap);
		HttpRequestCallBack<BaseBean> requestCallBack = new HttpRequestCallBack<BaseBean>(new JsonParser(),BaseBean.class){
			@Override
			protected void handleResult(HttpResponseInfo<BaseBean> responseInfo) {
				BaseBean baseBean = responseInfo.result;	
				int code = baseBean.getCode();
				String description = baseBean.getDescription();				
				// Other codes show the server's description and restore the saved sign. The toast uses the
				// application context because this activity has already finished.
				if (code==0) {
					 MyToastUtils.showToast(MainApplication.getInstance(), "设置成功");
				} else {
					 UserEntity user = GetAndSetUserUtils.GetUser();
					 user.setSignature(sign);
					 GetAndSetUserUtils.SaveUserBean(user);
					 MyToastUtils.showToast(MainApplication.getInstance(), description);
				}
			}
			@Override
			protected void handleError(HttpException exception, String errorMessage) {
				// A network failure does not roll back, so the locally saved user keeps the new
				// signature.
				MyToastUtils.showToast(MainApplication.getInstance(), "联网失败");
			}
		};
		HttpRequestParams params = new HttpRequestParams(requestMethod, requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		// Before each change, count characters are about to be replaced by after new ones, so the
		// count drops by the difference: typing one letter (count 0, after 1) lowers it by one,
		// and deleting one (count 1, after 0) raises it by one.
		zong = zong-(after-count);
		setsign_num.setText(zong+"");
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled here, so a held key's repeats go to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			 Intent intent=new Intent();
		     intent.putExtra("sign", sign);
		     setResult(SETSIGN, intent);
		     finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	
}
