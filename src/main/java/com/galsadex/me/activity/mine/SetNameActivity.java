/*
 * Name editor that loads the current name from the launching intent, checks the edited text on
 * save and reports back to the caller through setResult with code 1. Saving writes the name into
 * the locally stored user, returns it to the caller and closes the screen before the server update
 * is sent. The server callback therefore shows its toasts through the application context. The
 * back button and the back key both return the unchanged original name.
 */
package com.galsadex.me.activity.mine;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.UserApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.BaseActivity;
import com.galsadex.me.bean.BaseBean;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.utils.EmojiToString;
import com.galsadex.me.utils.GetAndSetUserUtils;
import com.galsadex.me.utils.MyToastUtils;
import com.galsadex.me.utils.NetWorkUtils;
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

public class SetNameActivity extends BaseActivity implements TextWatcher {
	@ViewInject(R.id.setname_ed)
	private EditText setname;
	@ViewInject(R.id.setname_clean)
	private ImageButton setname_clean;
	@ViewInject(R.id.setname_back_btn)
	private TextView setname_back_btn;
	@ViewInject(R.id.setname_save)
	private TextView setname_save;
	/**
	 * Set by SetMineInfo for the result; the other methods use their own local intents.
	 */
	Intent intent;
	private final int SETNAME = 1;
	/**
	 * Original name from the intent; the back paths return it so the caller keeps its old value.
	 */
	private String name;

	@Override
	protected void processLogic() {
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		setname.setText(name);
		// The listener is added after setText, so the initial fill does not reach it.
		setname.addTextChangedListener(this);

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
		return R.layout.activity_set_name;
	}

	@OnClick({ R.id.setname_back_btn, R.id.setname_save, R.id.setname_clean })
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// 返回按键
		case R.id.setname_back_btn:
			intent = new Intent();
			intent.putExtra("name", name);
			setResult(SETNAME, intent);
			finish();
			break;
		// 保存按键
		case R.id.setname_save:
			if (NetWorkUtils.isConnected(getApplicationContext())) {
				// This local hides the field, which keeps the original name; trimming and then
				// removing every space turns " a b " into "ab".
				String name = setname.getText().toString().trim()
						.replace(" ", "");
				if (!"".equalsIgnoreCase(name) && name.length() > 0) {
					// Rejects more than 30 characters, counted as Java chars after the spaces are
					// removed.
					if (name.length() > 30) {
						MyToastUtils.showToast(this, "昵称不能超过15位");
					} else {
						// The conversion runs before the reserved-name check, so that comparison
						// is made on the converted text.
						name = EmojiToString.EmojiToString(name);
						if ("直播消息".equalsIgnoreCase(name)) {
							MyToastUtils.showToast(this, "此昵称不可用");
						} else {
							name = name.trim();
							SaveInfo(intent, name);
						}
					}
				} else {
					MyToastUtils.showToast(this, "姓名不能为空");
				}
			} else {
				
				// Nothing is saved or returned when there is no connection.
				MyToastUtils.showToast(MainApplication.getInstance(), "设置失败,请检查网络");
			}
			break;
		// 清空按键
		case R.id.setname_clean:
			setname.setText("");
			break;
		}

	}

	/**
	 * Wraps the name in a one-entry map keyed "name" for the update request.
	 */
	private void SaveInfo(Intent intent, String name) {
		Map<String, String> userinfomap = new HashMap<String, String>();
		userinfomap.put("name", name);
		SetMineInfo(userinfomap, name);
	}

	/**
	 * The local record and the caller's result are updated first, so the caller sees the new name
	 * even if the request later fails; a failure only shows a toast.
	 */
	public void SetMineInfo(Map<String, String> parmap,String newName) {
		UserEntity user = GetAndSetUserUtils.GetUser();
		user.setName(newName);
		GetAndSetUserUtils.SaveUserBean(user);
		intent = new Intent();
		intent.putExtra("name", newName);
		setResult(SETNAME, intent);
		finish();
		
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		// Angle brackets in the built URL are percent-encoded, so "a<b" travels as "a%3Cb".
		String requestUrl = UserApiBean.updateInfo(MainApplication.UserId,
				MainApplication.Captcha, MainApplication.IPhone, parmap)
				.replaceAll("<", "%3C").replaceAll(">", "%3E");
		HttpRequestCallBack<BaseBean> requestCallBack = new HttpRequestCallBack<BaseBean>(
				new JsonParser(), BaseBean.class) {

			@Override
			protected void handleResult(HttpResponseInfo<BaseBean> response) {
				BaseBean baseBean = response.result;
				int code = baseBean.getCode();
				baseBean.getDescription();
				// Only code 0 is reported; other codes end without a message.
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
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("name", name);
			setResult(SETNAME, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
