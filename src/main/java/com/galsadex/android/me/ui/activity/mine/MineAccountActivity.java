/*
 * A recharge screen that shows the coin balance and a list of pay options supplied by
 * ModleAccount. The model gets mHandler, and payment outcomes come back to this activity as
 * Messages: an SDK pay result string, a recharge success carrying the new balance, or a pending
 * amount from the other pay route. That pending amount is stored in chinacount. A later event-bus
 * code 5005 then triggers recharge with it, while -5006 shows a failure toast.
 */
package com.galsadex.android.me.ui.activity.mine;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.model.main.ModleAccount;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.utils.cnliveutil.PayResult;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MineAccountActivity extends BaseActivity {
	private ModleAccount modle;
	/**
	 * Values for Message.what that mHandler switches on.
	 */
	private final static int SDK_PAY_FLAG = 1;
	private final static int RECHARGESUCCESS = 2;
	private final static int WCHATPAY = 3;
	@ViewInject(R.id.account_list)
	private ListView account_list;
	@ViewInject(R.id.acc_tv_balance)
	private TextView tv ;
	@ViewInject(R.id.acc_back_btn)
	private ImageView acc_back_btn ;
	/**
	 * The balance in the units stored on the user. The starting value comes from the "account"
	 * extra, defaulting to 0.
	 */
	private int oldmoney;
	@Override
	public int getResLayoutId() {
		return R.layout.activity_mine_account;
	}

	@Override
	protected void findViews() {
		ViewUtils.inject(this);
	}

	@Override
	protected void processLogic() {
		
		modle = new ModleAccount(this,mHandler,account_list);
		modle.GetPayMoney();
		oldmoney = getIntent().getIntExtra("account", 0);
		// The starting balance is shown exactly as passed in, with no division.
		tv.setText(""+oldmoney);
		acc_back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			switch (msg.what) { 
				case SDK_PAY_FLAG: { 
					// PayResult parses the raw result string carried in msg.obj. msg.arg1 on the
					// same message carries the amount later passed to recharge.
					PayResult payResult = new PayResult((String) msg.obj); 
	
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					payResult.getResult();// 同步返回需要验证的信息 
					
					// Only "9000" triggers a recharge, and "8000" and "4000" only show toasts. Any
					// other status is ignored silently.
					String resultStatus = payResult.getResultStatus(); 
					// 判断resultStatus 为9000则代表支付成功 
					if (TextUtils.equals(resultStatus, "9000")) { 
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。 
						modle.recharge(msg.arg1);//充值接口
						
					} else { 
						// 该笔订单真实的支付结果，需要依赖服务端的异步通知。 
						if (TextUtils.equals(resultStatus, "8000")) { 
							Toast.makeText(MineAccountActivity.this, "支付结果确认中", Toast.LENGTH_SHORT) .show(); 
						} else {
							if(resultStatus.equalsIgnoreCase("4000")){
								MyToastUtils.showToast(MineAccountActivity.this,"支付失败,请下载支付宝");
							}
						} 
					} break; 
				} case RECHARGESUCCESS :
					MyToastUtils.showToast(MineAccountActivity.this,"充值成功");
					// arg1 holds the new balance. It is stored unscaled but shown divided by 100
					// with integer division, so 1250 is displayed as "12".
					int money = msg.arg1;
					MineAccountActivity.this.oldmoney = money ;
					MineAccountActivity.this.tv.setText(""+oldmoney/100);
					// Also writes the balance to the shared user object, so other screens that
					// read BaseInfo.base_user see it.
					BaseInfo.base_user.setChinesecoin(oldmoney);
					break;
				case WCHATPAY:
					// Only stores the amount. The actual recharge waits for the 5005 event handled
					// in onEventMainThread.
					chinacount = msg.arg1 ;
					break ;
			} 
	}; 
	}; 
	
	@Override
	public void onEventMainThread(CodeBean code) {
		switch (code.getCode())
		{
		case 5005:
			// Uses the amount saved by the WCHATPAY message. If none arrived yet, chinacount is
			// still its default of 0.
			modle.recharge(chinacount);
			break;
		case -5006:
			MyToastUtils.showToast(this,"支付失败");
			break;
		}
	}
	private int chinacount;
}
