/*
 * Shows the logged-in user's phone number and marks which third-party accounts are linked to the
 * account. processLogic reads BaseInfo.base_user, prints its msisdn, and then walks its
 * third-party account list. For each key that matches QQ, SINA or WECHAT, ignoring case, it swaps
 * that row's icon and check image to the bound drawables.
 */
package com.galsadex.android.me.ui.activity.set;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.ThirdpartAccountEntity;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class BoundThirdPartActivity extends BaseActivity {

	@ViewInject(R.id.acc_back_btn)
	private ImageView acc_back_btn;

	@ViewInject(R.id.im_qq)
	private ImageView im_qq;

	@ViewInject(R.id.im_wx)
	private ImageView im_wx;

	@ViewInject(R.id.im_wb)
	private ImageView im_wb;

	@ViewInject(R.id.iphone_num)
	private TextView iphone_num;

	@ViewInject(R.id.qq_true)
	private ImageView qq_true;

	@ViewInject(R.id.wx_true)
	private ImageView wx_true;

	@ViewInject(R.id.wb_true)
	private ImageView wb_true;

	UserEntity user;

	List<ThirdpartAccountEntity> thirdlist;

	@Override
	public int getResLayoutId() {
		return R.layout.activity_bound_third_part;
	}

	@Override
	protected void processLogic() {
		acc_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BoundThirdPartActivity.this.finish();

			}
		});

		// The user is taken from the global BaseInfo.base_user, so it must be set before this
		// screen opens.
		user = BaseInfo.base_user;

		// Appending an empty string turns the value into text, so a null number would appear as
		// the word null.
		iphone_num.setText(BaseInfo.base_user.getMsisdn() + "");

		thirdlist = user.getThirdpartAccount();
		// A null or empty list leaves every default icon. Unmatched keys are ignored, and a
		// repeated key just sets the same images again.
		if (thirdlist != null && thirdlist.size() > 0) {
			for (ThirdpartAccountEntity thirdpartAccountEntity : thirdlist) {
				if ("QQ".equalsIgnoreCase(thirdpartAccountEntity.getKey())) {
					im_qq.setImageResource(R.drawable.qq_bang);
					qq_true.setImageResource(R.drawable.image_bang);
				} else if ("SINA".equalsIgnoreCase((thirdpartAccountEntity.getKey()))) {
					im_wb.setImageResource(R.drawable.wb_bang);
					wb_true.setImageResource(R.drawable.image_bang);

				} else if ("WECHAT".equalsIgnoreCase(thirdpartAccountEntity.getKey())) {
					im_wx.setImageResource(R.drawable.wx_bang);
					wx_true.setImageResource(R.drawable.image_bang);
				}
			}
		}

	}

	@Override
	protected void findViews() {
		ViewUtils.inject(this);

	}

	@Override
	public void onEventMainThread(CodeBean code) {

	}

}
