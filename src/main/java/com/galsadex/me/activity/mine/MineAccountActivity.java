/*
 * Shows the user's coin balance and a list of recharge packages, and runs a two-stage purchase.
 * Tapping a package opens a payment-method dialog, and a signed prepay request goes to a payment
 * gateway. The returned order goes to the Alipay SDK on a worker thread or to the WeChat SDK.
 * After Alipay success the handler credits the coins through recharge; onResume also credits them
 * whenever MainApplication.IsRecharge is true. The fields re, money and rmb are set in onItemClick
 * and read by every later step, so a package must be chosen before any payment starts.
 */
package com.galsadex.me.activity.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.TotalApiBean;
import com.galsadex.me.APIManager.UserApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.BaseActivity;
import com.galsadex.me.adapter.AccountListAdapter;
import com.galsadex.me.bean.BaseBean;
import com.galsadex.me.bean.PayBean;
import com.galsadex.me.bean.RechargeBean;
import com.galsadex.me.bean.RechargeEntity;
import com.galsadex.me.bean.WXPayBean;
import com.galsadex.me.utils.DateUtils;
import com.galsadex.me.utils.MyToastUtils;
import com.galsadex.me.utils.alipay.GaldezaPayUtils;
import com.galsadex.me.utils.alipay.PayResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineAccountActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.account_list)
    private ListView account_list;
    @ViewInject(R.id.acc_tv_balance)
    private TextView tv;
    /**
     * Filled once by GetAccount; its rows must stay in the same order as recharges, because
     * onItemClick maps a row position straight into that list.
     */
    private AccountListAdapter adaper;
    private IWXAPI api;
    /**
     * Displayed balance: parsed from the "account" intent extra, then raised locally after each
     * recharge the server confirms.
     */
    private int oldmoney;
    /**
     * Stays null until the package request succeeds with code 0.
     */
    List<RechargeEntity> recharges;
    /**
     * Message.what tag marking Alipay results posted from the pay thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Package chosen in onItemClick: money is the coin amount credited after payment, and rmb is
     * its price, which cnlivepay multiplies by 100 for total_fee.
     */
    private RechargeEntity re;
    private int money;
    private int rmb;

    @Override
    public int getResLayoutId () {
        return R.layout.activity_mine_account;
    }
    @Override
    protected void setListener () {

    }
    @Override
    protected void processLogic () {
        // The extra must be a decimal integer string; Integer.parseInt throws
        // NumberFormatException on null or non-numeric text.
        oldmoney = Integer.parseInt(getIntent().getStringExtra("account"));
        tv.setText(oldmoney + "");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        // Cleared here and again in cnlivepay; onResume credits money only while this flag is
        // true.
        MainApplication.IsRecharge = false;
        adaper = new AccountListAdapter(this);
        account_list.setAdapter(adaper);
        account_list.setOnItemClickListener(this);
        // Asynchronous: the list shows no rows until the response arrives.
        GetAccount();
    }
    /**
     * GETs the recharge packages; on code 0 stores them in recharges and appends them to the
     * adapter, while errors are ignored and leave the list empty.
     */
    private void GetAccount() {
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
        String url = TotalApiBean.getConversionPrice();
        HttpRequestCallBack<RechargeBean> callback = new HttpRequestCallBack<RechargeBean>(new JsonParser(),
                RechargeBean.class) {
            @Override
            protected void handleResult (HttpResponseInfo<RechargeBean> response) {
                RechargeBean user = response.result;
                if (user.getCode() == 0) {
                    recharges = user.getList();
                    adaper.addData(recharges);
                }
            }
            @Override
            protected void handleError (HttpException error, String msg) {
            }
        };
        HttpRequestParams params = new HttpRequestParams(method, url, callback);
        com.torrevan.framework.http.request.HttpRequest.send(params);
    }
    @Override
    protected void onResume () {
        super.onResume();
        // Checked on every resume, and this method does not clear the flag, so each resume while
        // it stays true sends another recharge for the selected package.
        if (MainApplication.IsRecharge) {
            recharge(money);
        }
    }
    @Override
    protected void findViews () {
        ViewUtils.inject(this);
    }
    /**
     * Only the back button id has a case; every other clicked view reaches the default branch and
     * nothing happens.
     */
    @OnClick({ 2131296336, 2131296523, 2131296526 })
    public void onClick (View v) {
        switch (v.getId()) {
        case R.id.acc_back_btn:
            finish();
            break;
        default:
            break;
        }
    }
    /**
     * Neither item is chosen until tapped, even though index 0 is pre-checked: item 0 starts the
     * Alipay path (paytype 1), item 1 the WeChat path (paytype 2), and each dismisses the dialog
     * afterwards.
     */
    private void ChoicePay () {
        new AlertDialog.Builder(this)
                .setTitle("请选择支付方式")
                .setSingleChoiceItems(new String[]
                        { "支付宝支付", "微信支付" }
                        , 0, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick (DialogInterface dialog, int which) {
                        switch (which) {
                        case 0:
                            cnlivepay(1);
                            dialog.dismiss();
                            break;
                        case 1:
                            cnlivepay(2);
                            dialog.dismiss();
                            break;
                        default:
                            break;
                        }
                    }
                }
                )
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick (DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
                ).show();
    }
    /**
     * Copies the prepay fields from the gateway's WeChat block into a PayReq and sends it through
     * the api registered in processLogic; no payment result is handled in this method.
     */
    private void WXPay (WXPayBean wxpay) {
        PayReq req = new PayReq();
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = wxpay.getPartnerid();
        req.prepayId = wxpay.getPrepayid();
        req.nonceStr = wxpay.getNoncestr();
        req.timeStamp = wxpay.getTimestamp();
        req.packageValue = wxpay.getPackages();
        req.sign = wxpay.getSign();
        api.sendReq(req);
    }
    /**
     * Alipay's PayTask.pay blocks until the user finishes, so it runs on a new thread. The result
     * string is posted to mHandler, which acts on it on the main thread.
     */
    public void pay (final String ali) {
        final String orderInfo = ali;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run () {
                PayTask alipay = new PayTask(MineAccountActivity.this);
                String result = alipay.pay(orderInfo,true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage (Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // Only status "9000" credits the coins, with the money amount chosen in
                    // onItemClick. "8000" and "4000" just show the confirming and failure toasts,
                    // and any other status gives no feedback.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        recharge(money);
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(MineAccountActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else if (resultStatus.equalsIgnoreCase("4000")) {
                            MyToastUtils.showToast(MineAccountActivity.this,"支付失败,请下载支付宝");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Builds the gateway parameters for the chosen payment type, signs them with GaldezaPayUtils
     * and GETs the prepay endpoint. On errorCode 0 the order is passed to pay for Alipay or to
     * WXPay for WeChat; otherwise a failure toast appears.
     */
    private void cnlivepay (final int paytype) {
        MainApplication.IsRecharge = false;
        // Order number is the user id followed by the current time string, e.g. user 42 gives "42"
        // plus the time text.
        String out_trade_no = String.valueOf(MainApplication.UserId) + DateUtils.getCurrentTime();
        Map<String, String> param = new HashMap<String, String>();
        // paytype 1 sends type "3" and paytype 2 sends type "1"; any other value adds no account
        // or type entry.
        if (paytype == 1) {
            param.put("account", "YOUR_ALIPAY_ACCOUNT");
            param.put("type", "3");
        } else if (paytype == 2) {
            param.put("account", "YOUR_WX_ACCOUNT");
            param.put("type", "1");
        }
        param.put("body", "中国币充值");
        param.put("out_trade_no", out_trade_no);
        // Price scaled by 100 and sent as text, so a package priced 30 goes out as "3000".
        param.put("total_fee", rmb * 100 + "");
        GaldezaPayUtils galdeza = new GaldezaPayUtils(param);
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
        // The sign is appended as the last query parameter, after the parameter string from
        // GetUrl.
        String url = "http://api.galdeza.com/open/api/unifypay/prepay" + "?" + galdeza.GetUrl() + "&" + "sign=" + galdeza.GetSign();
        HttpRequestCallBack<PayBean> callback = new HttpRequestCallBack<PayBean>(new JsonParser(), PayBean.class) {
            @Override
            protected void handleResult (HttpResponseInfo<PayBean> response) {
                PayBean user = response.result;
                if (user.getErrorCode() == 0) {
                    if (paytype == 1) {
                        pay(user.getAlipay_app());
                    } else {
                        WXPayBean wxpay = user.getWx_app();
                        WXPay(wxpay);
                    }
                } else {
                    MyToastUtils.showToast(MineAccountActivity.this, "充值失败");
                }
            }
            @Override
            protected void handleError (HttpException error, String msg) {
                MyToastUtils.showToast(MineAccountActivity.this, "联网失败，充值失败");
            }
        };
        HttpRequestParams params = new HttpRequestParams(method, url, callback);
        com.torrevan.framework.http.request.HttpRequest.send(params);
    }
    /**
     * Reports the purchased coins to the server with the user id and Captcha from MainApplication.
     * On code 0 it shows a success toast and raises the balance by re's coin count rather than by
     * the ChineseCoin argument; errors are silent.
     */
    public void recharge (int ChineseCoin) {
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
        String url = UserApiBean.recharge(MainApplication.UserId, MainApplication.Captcha,
                                          ChineseCoin, "meRechargeSuccess");
        HttpRequestCallBack<BaseBean> callback = new HttpRequestCallBack<BaseBean>(new JsonParser(), BaseBean.class) {
            @Override
            protected void handleResult (HttpResponseInfo<BaseBean> response) {
                BaseBean user = response.result;
                if (user.getCode() == 0) {
                    MyToastUtils.showToast(MineAccountActivity.this, "充值成功");
                    // The text is set before the field is updated, and both use the same sum, e.g.
                    // balance 100 plus a 50-coin package shows and stores 150.
                    tv.setText((oldmoney + re.getChineseCoin()) + "");
                    oldmoney += re.getChineseCoin();
                }
            }
            @Override
            protected void handleError (HttpException error, String msg) {
            }
        };
        HttpRequestParams params = new HttpRequestParams(method, url, callback);
        com.torrevan.framework.http.request.HttpRequest.send(params);
    }
    @Override
    public void onItemClick (AdapterView<?> parent, View arg1, int position, long id) {
        // Position indexes recharges directly, so the adapter must show exactly that list in the
        // same order.
        re = recharges.get(position);
        money = re.getChineseCoin();
        rmb = re.getPrice();
        ChoicePay();
    }
}
