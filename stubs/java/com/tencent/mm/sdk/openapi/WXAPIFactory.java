// Stand-in for the WeChat SDK (not served by a registry): creates the client. The client plays the WeChat app: a sign-in
// or share request is answered, a moment later on the main looper, by an Intent to the app's
// <package>.wxapi.WXEntryActivity (a payment by one to <package>.wxapi.WXPayEntryActivity), which
// handleIntent turns back into the response. Tests steer the outcome through the static hooks.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    /** errCode of the next sign-in or share answer (ERR_OK or ERR_USER_CANCEL); used once, then back to ERR_OK. */
    public static int nextResult = BaseResp.ErrCode.ERR_OK;

    private static boolean nextPayPaid;
    private static int codeCounter;
    /** The WeChat account that this stand-in is signed in to; each sign-in code names it. */
    private static final String ACCOUNT = "wxid_standin";

    /** Billing: a payment is answered with ERR_COMM (unpaid) unless a test calls this first; used once. */
    public static void setNextPayPaid() {
        nextPayPaid = true;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context, appId);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    private static final String TYPE = "_wxapi_command_type";
    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String TRANSACTION = "_wxapi_baseresp_transaction";
    private static final String AUTH_CODE = "_wxapi_sendauth_resp_token";
    private static final String AUTH_STATE = "_wxapi_sendauth_resp_state";
    private static final int TYPE_AUTH = 1;
    private static final int TYPE_SEND = 2;
    private static final int TYPE_PAY = 5;

    private static class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            final Intent intent = new Intent();
            String target = ".wxapi.WXEntryActivity";
            if (req instanceof SendAuth.Req) {
                int err = takeNextResult();
                intent.putExtra(TYPE, TYPE_AUTH);
                intent.putExtra(ERR_CODE, err);
                if (err == BaseResp.ErrCode.ERR_OK) {
                    intent.putExtra(AUTH_CODE, ACCOUNT + "." + System.currentTimeMillis() + "." + (++codeCounter));
                }
                intent.putExtra(AUTH_STATE, ((SendAuth.Req) req).state);
            } else if (req instanceof SendMessageToWX.Req) {
                intent.putExtra(TYPE, TYPE_SEND);
                intent.putExtra(ERR_CODE, takeNextResult());
            } else if (req instanceof PayReq) {
                target = ".wxapi.WXPayEntryActivity";
                intent.putExtra(TYPE, TYPE_PAY);
                intent.putExtra(ERR_CODE, nextPayPaid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM);
                nextPayPaid = false;
            } else {
                return false;
            }
            intent.putExtra(TRANSACTION, req.transaction);
            intent.setClassName(context.getPackageName(), context.getPackageName() + target);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // like WeChat, nothing to answer when the app has no such activity
                    }
                }
            });
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(TYPE) || handler == null) {
                return false;
            }
            BaseResp resp;
            switch (intent.getIntExtra(TYPE, 0)) {
                case TYPE_AUTH:
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(AUTH_CODE);
                    auth.state = intent.getStringExtra(AUTH_STATE);
                    resp = auth;
                    break;
                case TYPE_SEND:
                    resp = new SendMessageToWX.Resp();
                    break;
                default:
                    resp = new BaseResp();
                    break;
            }
            resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.transaction = intent.getStringExtra(TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }

    private static int takeNextResult() {
        int r = nextResult;
        nextResult = BaseResp.ErrCode.ERR_OK;
        return r;
    }
}
