/*
 * Lets the user withdraw part of a balance passed in as the "total" extra, at a rate parsed from
 * the "value" extra. Three preset rows each cost rate times 60, 300 or 900 and open a confirm
 * dialog. The myset button opens a dialog where any amount up to the balance can be typed, and its
 * converted value is shown as it is typed. Both dialogs read the chosen amount from activity
 * fields and call DuiXian, which sends the withdraw request and, on success, lowers the displayed
 * balance and closes the dialog that started it.
 */
package com.galsadex.me.activity.withdraw;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.UserApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.BaseActivity;
import com.galsadex.me.bean.BaseBean;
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

public class MtToChActivity extends BaseActivity {
	@ViewInject(R.id.acc_back_btn)
	private ImageView acc_back_btn;
	@ViewInject(R.id.acc_layout_second_bg1)
	private RelativeLayout acc_layout_second_bg1;
	@ViewInject(R.id.acc_layout_second_bg2)
	private RelativeLayout acc_layout_second_bg2;
	@ViewInject(R.id.acc_layout_second_bg3)
	private RelativeLayout acc_layout_second_bg3;
	@ViewInject(R.id.china_num)
	private TextView china_num;
	@ViewInject(R.id.myset)
	private Button myset;
	@ViewInject(R.id.bt_one)
	private TextView bt_one;
	@ViewInject(R.id.bt_two)
	private TextView bt_two;
	@ViewInject(R.id.bt_th)
	private TextView bt_th;
	@ViewInject(R.id.account_one)
	private TextView account_one;
	@ViewInject(R.id.account_two)
	private TextView account_two;
	@ViewInject(R.id.account_th)
	private TextView account_th;
	
	
	
	/**
	 * Units charged per converted unit, parsed from the "value" extra.
	 */
	float rate;
	String value;
	/**
	 * Cost and converted amount of the last preset row tapped, read by MtoCDialog when it builds
	 * its message.
	 */
	int me = 0;
	int china = 0;
	/**
	 * Current balance: shown in china_num, used as the cap for typed amounts and replaced after a
	 * successful withdrawal.
	 */
	int total = 0;
	/**
	 * Amount typed in MyMToChinaDialog and its converted value; both are reset to zero each time
	 * that dialog is created.
	 */
	int hua_mi = 0;
	int hua_china = 0;
	MtoCDialog medio;

	@Override
	public int getResLayoutId() {
		return R.layout.activity_mt_to_ch;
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
		value= getIntent().getStringExtra("value");
		total = getIntent().getIntExtra("total", 0);
		rate = Float.parseFloat(value);
		// Preset costs are truncated to whole numbers, so a rate of 1.5 gives 90, 450 and 1350.
		bt_one.setText((int) (rate * 60) +"蜜糖");
		bt_two.setText((int) (rate * 300) +"蜜糖");
		bt_th.setText((int) (rate * 900) +"蜜糖");
		china_num.setText(total+"");
	}

	@OnClick({
		R.id.acc_back_btn,
		R.id.acc_layout_second_bg1,
		R.id.acc_layout_second_bg2,
		R.id.acc_layout_second_bg3,
		R.id.myset
	})
	 public void onClick(View v) {
    switch (v.getId()) {
		case R.id.acc_back_btn:{
					finish();
			break;
		}
		case R.id.acc_layout_second_bg1:{
					// me and china must be set before show(), because the dialog reads them in
					// onCreate to build its message.
					me = (int) (rate * 60);
					china=60;
					new MtoCDialog(MtToChActivity.this, R.style.dialog).show();
			break;
		}
		case R.id.acc_layout_second_bg2:{
					me = (int) (rate * 300);
					china=300;
					new MtoCDialog(MtToChActivity.this, R.style.dialog).show();
			break;
		}
		case R.id.acc_layout_second_bg3:{
					me = (int) (rate * 900);
					china=900;
					new MtoCDialog(MtToChActivity.this, R.style.dialog).show();
			break;
		}
		case R.id.myset:{
			new MyMToChinaDialog(MtToChActivity.this, R.style.dialog).show();
			break;
		}
		
       default:
           break;
       }
   }
	
	/**
	 * 
	 * @类描述 蜜糖兑现金选择提示框
	 * @包名 com.galsadex.me.activity.withdraw
	 * @类名 MtoCDialog
	 */
	public class MtoCDialog extends Dialog implements android.view.View.OnClickListener {
		private Button mtcTrueButton, mtcNoButton;// 确定取消按钮
		private TextView text;
		private Context context;
		
		public MtoCDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_mtoc);
			mtcTrueButton = (Button) findViewById(R.id.mtc_true);
			mtcNoButton = (Button) findViewById(R.id.mtc_no);
			text=(TextView) findViewById(R.id.mtc_text);
			mtcTrueButton.setOnClickListener(this);
			mtcNoButton.setOnClickListener(this);
			text.setText("你将用"+me+"蜜糖兑换"+china+"中国币");
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mtc_true:

				// The dialog is left open here; DuiXian dismisses it only when the reply code is
				// 0.
				DuiXian(me,MtoCDialog.this);

				break;
			case R.id.mtc_no:
				// 隐藏对话框
				dismiss();
				break;

			default:
				break;
			}
		}
	}
	public class MyMToChinaDialog extends Dialog implements android.view.View.OnClickListener,TextWatcher {
		private Button mtc_true, mtc_no;// 确定取消按钮
		private TextView mt_text,china_num;
		private EditText ed_mitang;
		private Context context;
		
		public MyMToChinaDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_mymtoc);
			mt_text=(TextView) findViewById(R.id.mt_text);
			mtc_true = (Button) findViewById(R.id.mtc_true);
			mtc_no = (Button) findViewById(R.id.mtc_no);
			mt_text.setText("账户余额"+total+"蜜糖");
			mtc_true.setOnClickListener(this);
			mtc_no.setOnClickListener(this);
			china_num=(TextView) findViewById(R.id.china_num);
			ed_mitang=(EditText) findViewById(R.id.ed_mitang);
			// Cleared so that a reopened dialog with an empty field does not reuse the last typed
			// amount.
			hua_china=hua_mi=0;
			ed_mitang.addTextChangedListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mtc_true:

				DuiXian(hua_mi,MyMToChinaDialog.this);

				break;
			case R.id.mtc_no:
				// 隐藏对话框
				dismiss();
				break;

			default:
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Text that does not parse as an int, including numbers too large for one, becomes
			// Integer.MAX_VALUE and is then cut to total. Rewriting the field calls this method
			// again with the capped text, which no longer exceeds total. With a total of 50 and a
			// rate of 1.5, typing 100 leaves 50 in the field and shows 33, because 50 / 1.5 = 33.3
			// is truncated.
			if(s.length()>0){
				int t;
				try {
					t=Integer.parseInt(s.toString());
				} catch (NumberFormatException e) {
					t=Integer.MAX_VALUE;
				}
				if (t > total) {
					t=total;
					ed_mitang.setText(t+"");
				}
				hua_mi=t;
				hua_china = (int) (hua_mi / rate);
				// Any amount below one converted unit shows as 0.
				if(hua_china < 1){
					china_num.setText("0   中国币");
				}else{
					china_num.setText(hua_china+"   中国币");
				}
			}else{
				china_num.setText("0   中国币");
				hua_china=hua_mi=0;
			}
		
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
	}
	/**
	 * Sends the withdraw request for mitang units as a GET URL built from the phone and captcha on
	 * MainApplication, then reports on the reply's code; dia is the dialog that asked for it.
	 */
	private void DuiXian(final int mitang,	final Dialog dia) {
		HttpRequest.HttpMethod requestMethod  = HttpRequest.HttpMethod.GET;		
		String requestUrl  = UserApiBean.withdraw(MainApplication.IPhone,MainApplication.Captcha,mitang+"");
		HttpRequestCallBack<BaseBean> requestCallBack = new HttpRequestCallBack<BaseBean>(new JsonParser(),BaseBean.class){
			@Override
			protected void handleResult(HttpResponseInfo<BaseBean> responseInfo) {
				BaseBean baseBean = responseInfo.result;	
				int code = baseBean.getCode();
				String description = baseBean.getDescription();				
				if (code==0) {
					MyToastUtils.showToast(MtToChActivity.this, "提现成功");
					// china_num here is the activity's balance view, not the dialog field of the
					// same name. The new balance is its shown value minus mitang, displayed as 0
					// if that is zero or below, while total keeps the raw result.
					String t=china_num.getText().toString();
					int zong=Integer.parseInt(t);
					zong=zong-mitang;
					total=zong;
					if(zong>0){
						china_num.setText(zong+"");
					}else{
						china_num.setText("0");
					}
					if(dia.isShowing()){
						dia.dismiss();
					}
				} else if (code == 8000) {
					MyToastUtils.showToast(MtToChActivity.this, "蜜糖币余额不足");
				} else if (code == 8001) {
					MyToastUtils.showToast(MtToChActivity.this, "提现金额必须为"+rate+"的倍数");
				}else{
					MyToastUtils.showToast(MtToChActivity.this, "服务器繁忙,提现失败");
				}
			}
			@Override
			protected void handleError(HttpException exception, String errorMessage) {
				MyToastUtils.showToast(MtToChActivity.this, "网络异常,提现失败"+errorMessage);
			}
		};
		HttpRequestParams params = new HttpRequestParams(requestMethod, requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}
}
