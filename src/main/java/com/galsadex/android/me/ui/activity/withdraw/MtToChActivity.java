/*
 * Runs the exchange screen that converts the user's 蜜糖 balance into 中国币 at the rate passed in the
 * launching intent. Three preset tiers (60, 300, 900 中国币) each open a confirmation dialog, and a
 * custom dialog converts whatever amount is typed. Both dialogs share the activity fields me,
 * china, total, hua_mi and exchangeRate, and both submit through DuiXian. On success, DuiXian
 * lowers the shown balance. The back button posts that balance to the previous screen on the
 * EventBus before finishing.
 */
package com.galsadex.android.me.ui.activity.withdraw;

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
import com.galsadex.android.me.api.UserApiBean;
import com.galsadex.android.me.bean.BaseBean;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

public class MtToChActivity extends BaseActivity {
    @ViewInject(R.id.acc_back_btn)
    private ImageView acc_back_btn;
    @ViewInject(R.id.acc_layout_second_bg1)
    private RelativeLayout acc_layout_second_bg1;
    @ViewInject(R.id.acc_layout_second_bg2)
    private RelativeLayout acc_layout_second_bg2;
    @ViewInject(R.id.acc_layout_second_bg3)
    private RelativeLayout acc_layout_second_bg3;
    @ViewInject(R.id.account_one)
    private TextView account_one;
    @ViewInject(R.id.account_two)
    private TextView account_two;
    @ViewInject(R.id.account_th)
    private TextView account_th;
    @ViewInject(R.id.myset)
    private Button myset;
    @ViewInject(R.id.bt_one)
    private TextView bt_one;
    @ViewInject(R.id.bt_two)
    private TextView bt_two;
    @ViewInject(R.id.bt_th)
    private TextView bt_th;
    @ViewInject(R.id.china_num)
    private TextView china_num;

    /**
     * me and china hold the 蜜糖 cost and 中国币 amount of the last preset tier tapped; MtoCDialog
     * reads them when it is created. total is the current 蜜糖 balance, and the custom dialog caps
     * its input at it.
     */
    int me = 0, china = 0, total = 0;

    /**
     * These are the custom dialog's working amounts, kept in step with the EditText by
     * onTextChanged and reset to zero each time that dialog is created.
     */
    int hua_mi = 0, hua_china = 0;

    String value;

    /**
     * This is parsed from the "value" extra in processLogic. It is 中国币 per 蜜糖, so the tiers divide
     * by it and the custom dialog multiplies by it.
     */
    float exchangeRate;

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
    protected void processLogic() {
        value = getIntent().getStringExtra("value");
        total = getIntent().getIntExtra("total", 0);
        // A missing or non-numeric extra makes parseFloat throw here, before any view is filled.
        exchangeRate = Float.parseFloat(value);
        // The int constant is promoted to float and the quotient is truncated: with a rate of 0.7,
        // 60 / 0.7 = 85.71, so the label shows 85蜜糖.
        bt_one.setText((int) (60 / exchangeRate) + "蜜糖");
        bt_two.setText((int) (300 / exchangeRate) + "蜜糖");
        bt_th.setText((int) (900 / exchangeRate) + "蜜糖");
        china_num.setText("" + total);
    }

    @OnClick({R.id.acc_back_btn,
            R.id.acc_layout_second_bg1,
            R.id.acc_layout_second_bg2,
            R.id.acc_layout_second_bg3,
            R.id.myset})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acc_back_btn:
                // report the remaining balance back to WithDrawActivity
                EventBus.getDefault().post(new CodeBean(14672, Integer.parseInt(china_num.getText().toString())));
                finish();
                break;
            case R.id.acc_layout_second_bg1:
                // This uses the same truncated division as the labels, so the dialog quotes the
                // cost shown on the tier.
                me = (int) (60 / exchangeRate);
                china = 60;
                new MtoCDialog(this, R.style.dialog).show();
                break;
            case R.id.acc_layout_second_bg2:
                me = (int) (300 / exchangeRate);
                china = 300;
                new MtoCDialog(this, R.style.dialog).show();
                break;
            case R.id.acc_layout_second_bg3:
                me = (int) (900 / exchangeRate);
                china = 900;
                new MtoCDialog(this, R.style.dialog).show();
                break;
            case R.id.myset:
                MyMToChinaDialog dialog = new MyMToChinaDialog(this, R.style.dialog);
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * This confirmation dialog is built on the activity's instance state and shows the me and
     * china values set just before show() is called.
     */
    public class MtoCDialog extends Dialog implements View.OnClickListener {

        private Context context;
        private Button confirmButton;
        private Button cancelButton;
        private TextView text;

        public MtoCDialog(Context context, int themeResId) {
            super(context, themeResId);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_mtoc);
            confirmButton = (Button) findViewById(R.id.mtc_true);
            cancelButton = (Button) findViewById(R.id.mtc_no);
            text = (TextView) findViewById(R.id.mtc_text);
            confirmButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            text.setText("你将用" + me + "蜜糖兑换" + china + "中国币");
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.mtc_no:
                    dismiss();
                    break;
                case R.id.mtc_true:
                    // The dialog itself is passed along so that DuiXian can close it only after
                    // the server reports success.
                    DuiXian(me,this);
                    break;
            }
        }

    }

    /**
     * Sends the withdraw request with the user id, captcha and 蜜糖 amount as text, then reacts to
     * the returned code. Code 0 updates the balance and closes the dialog. Codes 8000 and 8001 and
     * any other code only show a toast and leave the dialog open for another try.
     */
    private void DuiXian(final int mitang, final Dialog dia) {
        String url = UserApiBean.withdraw(BaseInfo.UserId, BaseInfo.Captcha, mitang + "");
        HttpUtils.get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                BaseBean base = JsonUtils.deserialize(json, BaseBean.class);
                int code = base.getCode();
                base.getDescription();
                if (code == 0) {
                    MyToastUtils.showToast(MtToChActivity.this, "提现成功");
                    // The new balance is the displayed balance minus the amount spent: 500 shown
                    // and 120 spent gives 380.
                    String t = china_num.getText().toString();
                    int t1 = Integer.parseInt(t);
                    t1 -= mitang;
                    // Keeping total in step means a custom dialog opened later caps its input at
                    // the reduced balance.
                    total = t1;
                    if (t1 > 0) {
                        china_num.setText("" + t1);
                    } else {
                        china_num.setText("0");
                    }
                   // The dialog may already have been closed while the request was in flight, so
                   // it is dismissed only if it is still showing.
                   if(dia.isShowing()){
                       dia.dismiss();
                   }
                } else if (code == 8000) {
                    MyToastUtils.showToast(MtToChActivity.this, "蜜糖币余额不足");
                } else if (code == 8001) {
                    MyToastUtils.showToast(MtToChActivity.this, "提现金额必须为" + exchangeRate + "的倍数");
                } else {
                    MyToastUtils.showToast(MtToChActivity.this, "服务器繁忙,提现失败");
                }
            }

            @Override
            public void onError(String e) {
                super.onError(e);
                MyToastUtils.showToast(MtToChActivity.this, "网络异常,提现失败" + e);
            }
        });
    }


    /**
     * This dialog converts a typed 蜜糖 amount, kept within the balance, and previews the resulting
     * 中国币 as the user types.
     */
    public class MyMToChinaDialog extends Dialog implements View.OnClickListener, TextWatcher {
        private Context context;

        /**
         * The china_num here is the dialog's own preview label and hides the activity field of the
         * same name inside this class.
         */
        private TextView mt_text, china_num;

        private Button mtc_true, mtc_no;

        private EditText ed_mitang;

        public MyMToChinaDialog(Context context, int themeResId) {
            super(context, themeResId);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_mymtoc);
            mt_text = (TextView) findViewById(R.id.mt_text);
            mtc_true = (Button) findViewById(R.id.mtc_true);
            mtc_no = (Button) findViewById(R.id.mtc_no);
            mt_text.setText("账户余额" + total + "蜜糖");
            mtc_true.setOnClickListener(this);
            mtc_no.setOnClickListener(this);
            china_num = (TextView) findViewById(R.id.china_num);
            ed_mitang = (EditText) findViewById(R.id.ed_mitang);
            // The amounts are cleared, so confirming before typing anything submits 0.
            hua_mi = hua_china = 0;
            ed_mitang.addTextChangedListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mtc_true:
                    // hua_mi already holds the capped amount from the last text change.
                    DuiXian(hua_mi,this);
                    break;
                case R.id.mtc_no:
                    dismiss();
                    break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                int t;
                try {
                    t = Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                    // Too many digits for an int, so it is above the balance anyway.
                    t = Integer.MAX_VALUE;
                }
                // A value over the balance is replaced by the balance. That setText fires
                // onTextChanged again with a value equal to total, so the nested call stops here:
                // typing 150 with a balance of 100 leaves the field at 100.
                if (t > total) {
                    t = total;
                    ed_mitang.setText("" + t);
                }
                hua_mi = t;
                // The result is truncated toward zero: 100 蜜糖 at 0.5 gives 50中国币, and 1 蜜糖 at 0.5
                // gives 0.
                hua_china = (int) (t * exchangeRate);
                if (hua_china < 1) {
                    china_num.setText("0   中国币");
                } else
                    china_num.setText(hua_china + "   中国币");
            } else {
                // Clearing the field resets both amounts so that an empty field never submits a
                // stale value.
                china_num.setText("0   中国币");
                hua_china = 0;
                hua_mi = 0;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void onEventMainThread(CodeBean _event) {

    }
}
