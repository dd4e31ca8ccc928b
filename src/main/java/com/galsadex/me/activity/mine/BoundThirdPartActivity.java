/*
 * Marks which third-party accounts are linked by swapping each platform's icon and check image for
 * bound versions, based on the user returned by GetAndSetUserUtils.GetUser. The injected fields
 * that setListener and processLogic use are only set after findViews runs ViewUtils.inject.
 */
package com.galsadex.me.activity.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.BaseActivity;
import com.galsadex.me.bean.ThirdpartAccountEntity;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.utils.GetAndSetUserUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * Shows the bound phone number and which third-party accounts are linked.
 */
public class BoundThirdPartActivity extends BaseActivity{

	@ViewInject(R.id.acc_back_btn)
	private ImageView acc_back_btn;
	@ViewInject(R.id.iphone_num)
	private TextView iphone_num;
	@ViewInject(R.id.im_wx)
	private ImageView im_wx;
	@ViewInject(R.id.im_qq)
	private ImageView im_qq;
	@ViewInject(R.id.im_wb)
	private ImageView im_wb;
	@ViewInject(R.id.wx_true)
	private ImageView wx_true;
	@ViewInject(R.id.qq_true)
	private ImageView qq_true;
	@ViewInject(R.id.wb_true)
	private ImageView wb_true;
	UserEntity user;
	List<ThirdpartAccountEntity> thirdlist;
	@Override
	public int getResLayoutId() {
		return R.layout.activity_bound_third_part;
	}

	@Override
	protected void setListener() {
		acc_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	
	
	@Override
	protected void processLogic() {
		// Concatenating with an empty string shows a null IPhone as the text "null" instead of
		// throwing.
		iphone_num.setText(MainApplication.IPhone+"");
		user=GetAndSetUserUtils.GetUser();
		thirdlist=user.getThirdpartAccount();
		// With a null or empty list, every icon keeps its unbound image from the layout.
		if (thirdlist!=null&&thirdlist.size()>0) {
			for(ThirdpartAccountEntity ta:thirdlist){
				// Keys match case-insensitively; a null or unknown key changes nothing, and a
				// repeated key just sets the same images again.
				if ("QQ".equalsIgnoreCase(ta.getKey())) {
					im_qq.setImageResource(R.drawable.qq_bang);
					qq_true.setImageResource(R.drawable.image_bang);
				}else if ("SINA".equalsIgnoreCase(ta.getKey())) {
					im_wb.setImageResource(R.drawable.wb_bang);
					wb_true.setImageResource(R.drawable.image_bang);
				}else if ("WECHAT".equalsIgnoreCase(ta.getKey())) {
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

}
