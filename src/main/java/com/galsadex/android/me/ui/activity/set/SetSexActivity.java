/*
 * Lets the user switch the stored profile sex between male and female and send the choice to the
 * server. processLogic reads the shared BaseInfo.base_user and highlights its current sex, and
 * taps on the two options update newsex. Save copies newsex into sentsex and passes it to
 * ModleChangeUserInfo together with changeHandler. The handler's messages drive the save button
 * and, on success, write the value back into the shared user and close the screen. The views are
 * null until findViews runs the xUtils injection.
 */
package com.galsadex.android.me.ui.activity.set;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.model.mine.ModleChangeUserInfo;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改个人信息
 * 
 */
public class SetSexActivity extends BaseActivity {
	/**
	 * Same object as BaseInfo.base_user, so setSex on success changes the shared profile in place.
	 */
	private UserEntity user;

	@ViewInject(R.id.setsex_back_btn)
	private TextView setsex_back_btn;
	@ViewInject(R.id.setsex_save)
	private TextView setsex_save;
	@ViewInject(R.id.setsex_man)
	private TextView setsex_man;
	@ViewInject(R.id.setsex_woman)
	private TextView setsex_woman;

	/**
	 * Current choice, either "male" or "female" after a tap; before any tap it holds whatever sex
	 * the stored profile had.
	 */
	private String newsex;
	/**
	 * Snapshot taken when save is tapped, so tapping the other option while the request is pending
	 * does not change what is stored on success.
	 */
	private String sentsex;
	private ModleChangeUserInfo modle;

	@Override
	public int getResLayoutId() {
		return R.layout.activity_set_sex;
	}

	@Override
	protected void processLogic() {
		modle = new ModleChangeUserInfo();
		user = BaseInfo.base_user;
		newsex = user.getSex();
		// Only "female", in any letter case, selects the woman option; every other value,
		// including an empty string, shows male. A null sex would throw here.
		if (newsex.equalsIgnoreCase("female")) {
			SetWoMan(true);
		} else {
			SetWoMan(false);
		}

	}

	/**
	 * 性别选择
	 * 
	 * @param isWoman
	 */
	private void SetWoMan(boolean isWoman) {
		// The selected option turns #D00858 and is made unclickable so tapping it again does
		// nothing; the other option turns #5a5a5a and stays clickable.
		if (isWoman) {
			setsex_woman.setTextColor(Color.parseColor("#D00858"));
			setsex_woman.setClickable(false);

			setsex_man.setClickable(true);
			setsex_man.setTextColor(Color.parseColor("#5a5a5a"));

		} else {
			setsex_woman.setTextColor(Color.parseColor("#5a5a5a"));
			setsex_woman.setClickable(true);

			setsex_man.setClickable(false);
			setsex_man.setTextColor(Color.parseColor("#D00858"));
		}

	}
	@Override
	protected void findViews() {
		ViewUtils.inject(this);
	}

	@OnClick({ R.id.setsex_back_btn, R.id.setsex_save, R.id.setsex_man,
			R.id.setsex_woman })
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// 返回键
		case R.id.setsex_back_btn:
			this.finish();
			break;
		// 保存修改
		case R.id.setsex_save:
			SaveInfo(intent);
			break;
		// 设置为👨
		case R.id.setsex_man:
			SetWoMan(false);
			newsex = "male";
			break;
		// 设置为👩
		case R.id.setsex_woman:
			SetWoMan(true);
			newsex = "female";
			break;

		default:
			break;
		}

	}

	/**
	 * 保存修改
	 * 
	 * @param intent
	 */
	private void SaveInfo(Intent intent) {
		Map<String, String> map = new HashMap<String, String>();
		sentsex = newsex;
		// The request carries the single key "sex"; if no option was tapped, the profile's
		// original value is resent.
		map.put("sex", sentsex);
		modle.ChangeNetUserInfo(map, changeHandler);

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
	 * Codes come from the model: 1 while loading, 0 on success, -1 on failure; any other code is
	 * ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler changeHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 	请稍后
			case CHANGELOADING:
				setsex_save.setText("请稍后");
				// Disabling save blocks duplicate requests until a success or failure message
				// arrives.
				setsex_save.setClickable(false);
				break;
			case CHANGESUCCESS:
				// This stores the value that was sent when save was tapped.
				user.setSex(sentsex);
				BaseInfo.base_user=user;
				// The toast still uses this activity as context after finish, which only schedules
				// the close.
				finish();
				MyToastUtils.showToast(SetSexActivity.this, "修改成功");
				break;
			case CHANGEFA:
				// Label and clickability are restored so the user can retry.
				setsex_save.setText("保存");
				setsex_save.setClickable(true);
				MyToastUtils.showToast(SetSexActivity.this, "修改失败");
				break;
			}
		}
	};
}
