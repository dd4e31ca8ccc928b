/*
 * Receives callbacks from the WeChat SDK. onCreate shows the wxe layout, builds an IWXAPI and
 * hands it the launching intent with this activity as handler, and the SDK then calls onReq or
 * onResp. onResp reads the login authorization code from a successful response.
 */
package com.galsadex.me.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	private IWXAPI api;
	private TextView tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wxe);
        tv=(TextView)findViewById(R.id.wxt);
        api=WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // Dispatches the launching intent to onReq or onResp, so api must be created before this
        // call.
        api.handleIntent(getIntent(), this);
    }
    @Override
    public void onReq(BaseReq req) {
    }
    @Override
    public void onResp(BaseResp resp) {
        Bundle b=new Bundle();
       switch(resp.errCode){
       // Assumes that a successful response is a SendAuth.Resp; the cast fails for any other
       // response type.
       case BaseResp.ErrCode.ERR_OK:
    	   String code = ((SendAuth.Resp)resp).code;
    	 
           break;
       default:
       
           break;
       }
   
  
    }

}
