/*
 * Profession editor that shows the current value with a countdown of characters left out of 14. On
 * save it stores the value locally and sends it through a blocking API call, then returns it with
 * result code 4. The back button and the back key return the original value.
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
import com.galsadex.me.APIManager.APIAchieve;
import com.galsadex.me.activity.BaseActivity;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.utils.GetAndSetUserUtils;
import com.galsadex.me.utils.MyToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class SetProFessionActivity extends BaseActivity implements TextWatcher {
	@ViewInject(R.id.setpro_ed)
	private EditText setpro;
	@ViewInject(R.id.setpro_back_btn)
	private TextView setpro_back_btn;
	@ViewInject(R.id.setpro_save)
	private TextView setpro_save;
	@ViewInject(R.id.setpro_num)
	private TextView setpro_num;
	private final int SETPRO = 4;
	private String pro;
	/**
	 * Characters left; it starts at 14 and is lowered by the initial text length, so a 5-char
	 * value leaves 9.
	 */
	private int zong = 14;

	@Override
	protected void processLogic() {
		Intent intent = getIntent();
		pro = intent.getStringExtra("pro");
		setpro.setText(pro);
		// Added after setText, so the initial text is counted only by the line below and not again
		// by the watcher.
		setpro.addTextChangedListener(this);
		zong -= pro.length();
		setpro_num.setText(zong + "");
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
		return R.layout.activity_set_profession;
	}

	@OnClick({ R.id.setpro_back_btn, R.id.setpro_save })
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// 返回按键
		case R.id.setpro_back_btn:
			intent = new Intent();
			intent.putExtra("pro", pro);
			setResult(SETPRO, intent);
			finish();
			break;
		// 保存按键
		case R.id.setpro_save:
			SaveInfo(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * The local user record is saved before the server call, so it keeps the new value even when
	 * the call fails and the screen stays open with a toast.
	 */
	private void SaveInfo(Intent intent) {
		String newpro = setpro.getText().toString();
		Map<String, String> userinfomap = new HashMap<String, String>();
		userinfomap.put("profession", newpro);
		UserEntity user = GetAndSetUserUtils.GetUser();
		user.setProfession(newpro);
		GetAndSetUserUtils.SaveUserBean(user);
		// Only a result of 0 closes the screen and returns the new value.
		if (APIAchieve.SetMineInfo(userinfomap) == 0) {
			intent = new Intent();
			intent.putExtra("pro", newpro);
			setResult(SETPRO, intent);
			finish();
		} else {
			MyToastUtils.showToast(this, "设置失败,请检查网络");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Adjusts by the net change. Replacing 1 char with 3 gives after=3 and count=1, so the
		// counter drops by 2; deleting 2 chars raises it by 2.
		zong -= (after - count);
		setpro_num.setText(zong + "");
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
			intent.putExtra("pro", pro);
			setResult(SETPRO, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
