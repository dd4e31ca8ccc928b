/*
 * Edits the user's signature and shows how many of 32 characters remain. processLogic loads the
 * signature from the shared BaseInfo.base_user into the edit box and starts the counter, and
 * beforeTextChanged adjusts it on each edit. Save reads the box, passes the text through
 * StringUtils.SetBase64Name, and sends it under "signature" to ModleChangeUserInfo along with
 * changeHandler. On success the plain text is stored back into the shared user and the screen
 * closes.
 */
package com.galsadex.android.me.ui.activity.set;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.model.mine.ModleChangeUserInfo;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.galsadex.android.me.utils.publics.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改个人信息
 * 
 */
public class SetSignActivity extends BaseActivity implements TextWatcher {

	@ViewInject(R.id.setsign_back_btn)
	private TextView setsign_back_btn;
	@ViewInject(R.id.setsign_save)
	private TextView setsign_save;
	@ViewInject(R.id.setsign_ed)
	private EditText setsign;
	@ViewInject(R.id.setsign_num)
	private TextView setsign_num;

	private String sign;
	private ModleChangeUserInfo modle;
	private UserEntity user;
	/**
	 * Remaining-character counter shown in setsign_num. processLogic subtracts the initial length,
	 * so a 10-character signature shows 22.
	 */
	private int zong = 32;

	@Override
	public int getResLayoutId() {
		return R.layout.activity_set_sign;
	}

	@Override
	protected void processLogic() {
		modle = new ModleChangeUserInfo();
		user = BaseInfo.base_user;
		sign = user.getSignature();
		// The text is filled before the watcher is attached, so this first fill is not counted
		// again by beforeTextChanged; otherwise its length would be subtracted twice.
		setsign.setText(sign);
		setsign.addTextChangedListener(this);
		// A null signature would throw here.
		zong = zong - sign.length();
		setsign_num.setText("" + zong);

	}

	@Override
	protected void findViews() {
		ViewUtils.inject(this);
	}

	@OnClick({ R.id.setsign_back_btn, R.id.setsign_save })
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.setsign_back_btn:
			this.finish();
			break;
		// 保存修改
		case R.id.setsign_save:
			SaveInfo();
			break;

		default:
			break;
		}

	}

	/**
	 * 保存修改
	 */
	private void SaveInfo() {
		// Read at save time; the same field is what the success branch stores in the user.
		sign = setsign.getText().toString();
		Map<String, String> map = new HashMap<String, String>();
		// Only the sent value goes through SetBase64Name; sign itself keeps the plain text.
		map.put("signature", StringUtils.SetBase64Name(sign));
		modle.ChangeNetUserInfo(map, changeHandler);

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// after - count is the net change in length. For example, replacing 3 characters with 1
		// gives 1 - 3 = -2, so 2 is added back to the counter.
		zong = zong - (after - count);
		setsign_num.setText("" + zong);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void onEventMainThread(CodeBean code) {
		
	}
	
	// 请稍后
	private final int CHANGELOADING = 1;
	// 修改成功
	private final int CHANGESUCCESS = 0;
	// 修改失败
	private final int CHANGEFA = -1;

	/**
	 * Codes: 1 while loading, 0 on success, -1 on failure; other codes are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler changeHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 请稍后
			case CHANGELOADING:
				setsign_save.setText("请稍后");
				// Save stays disabled until a success or failure message arrives, so only one
				// request is in flight.
				setsign_save.setClickable(false);
				break;
			case CHANGESUCCESS:
				// Stores the unencoded text that was read in SaveInfo.
				user.setSignature(sign);
				BaseInfo.base_user=user;
				finish();
				MyToastUtils.showToast(SetSignActivity.this, "修改成功");
				break;
			case CHANGEFA:
				setsign_save.setText("保存");
				// Re-enabled so the user can retry after a failure.
				setsign_save.setClickable(true);
				MyToastUtils.showToast(SetSignActivity.this, "修改失败");
				break;
			}
		}
	};
}
