/*
 * Shows a payment dialog: it queries sales prices for a QueryPriceInfo, lists each returned
 * payment method as a radio button, and then subscribes with the chosen one. The selection and
 * order state live in static fields of Constant, not in the instance. queryPrice and the radio
 * listener set currentService and currentPayment, and subscribe reads them. A NEED_VALIDATE_ORDER
 * reply stores validId and switches the open button into captcha mode. Call loadDialog after
 * construction. The dialog appears only once the price query succeeds with at least one service,
 * and the static subscribe relies on views that loadDialog inflated.
 */
package com.galsadex.android.me.ui.activity.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.common.util.ByteUtil;
import cn.valrerex.sdk.pay.bean.Goods;
import cn.valrerex.sdk.pay.bean.Order;
import cn.valrerex.sdk.pay.bean.PayInfo;
import cn.valrerex.sdk.pay.bean.SubscribeInfo;
import cn.valrerex.sdk.pay.bean.sales.GoodsService;
import cn.valrerex.sdk.pay.bean.sales.Payment;
import cn.valrerex.sdk.pay.bean.sales.QueryPriceInfo;
import cn.valrerex.sdk.pay.handler.QueryPriceHandler;
import cn.valrerex.sdk.pay.handler.SubscribeHandler;
import cn.valrerex.sdk.pay.handler.ValidateHandler;

import com.galsadex.android.me.R;

import java.util.List;

public class OrderDailog {
	private Dialog mDialog;
	private RadioGroup payTypeGroup;
	private EditText captchaEdit;
	/**
	 * Static so that the static subscribe callback can put the captcha bitmap into the image of
	 * the most recently loaded dialog.
	 */
	private static ImageView captchaImg;
	private TextView price;
	private TextView name;
	private Button subscribeBtn;
	private LinearLayout validateLayout;
	private String mTitle;
	private Context mContext;
	private QueryPriceInfo mInfo;
	private String mContid;
	private String mNodeid;
	private boolean needValidateOrder=false;

	
	/**
	 * Shared with the static subscribe so it can reveal the validation layout; each loadDialog
	 * call replaces it.
	 */
	static View dialogView;

	private static SharedPreferences isNetSP = null;

	/**
	 * Only stores its arguments; nothing is inflated or queried until loadDialog runs.
	 */
	public OrderDailog(Context context,QueryPriceInfo info) {
	
		mContext = context;
		mInfo=info;

	}
	/**
	 * Inflates the layout and wires the open button, then starts the price query. That query's
	 * callback sets the content view and shows the dialog; nothing is shown here.
	 */
	public void loadDialog(){
		mDialog = new Dialog(mContext, R.style.CustomDialogStyle);
		dialogView=LayoutInflater.from(mContext).inflate(R.layout.orderdialog, null);
		//获得布局中的组件
		payTypeGroup=(RadioGroup)dialogView.findViewById(R.id.payTypeGroup);
		captchaEdit=(EditText)dialogView.findViewById(R.id.captchaEdit);
		captchaImg=(ImageView)dialogView.findViewById(R.id.captchaImg);
		name=(TextView)dialogView.findViewById(R.id.nameValTxt);
		price=(TextView)dialogView.findViewById(R.id.priceValTxt);
		validateLayout=(LinearLayout)dialogView.findViewById(R.id.validateLayout);
		subscribeBtn=(Button)dialogView.findViewById(R.id.btn_open);
		subscribeBtn.setOnClickListener(subscribeBtnClick);
		Log.i("sdk2.0","mNodeid="+mNodeid+",contid="+mContid);
		queryPrice(mInfo);
		
	}
	// 开通功能按钮的监听器类
	View.OnClickListener subscribeBtnClick = new View.OnClickListener() {
		// While Constant.needValidateOrder is false, a click places the order and dismisses the
		// dialog. Once a reply has asked for validation, a click instead sends the typed captcha
		// with the stored validId.
		public void onClick(View v) {	
			if(Constant.needValidateOrder==false){
				Log.i("sdk2.0", "点击支付按钮   触发进入订购流程  " );
				subscribe(mContext);
				mDialog.dismiss();
			}else{
				Log.i("sdk2.0", "点击支付按钮   触发进入验证码流程 " );
				String validCode=captchaEdit.getText().toString();
				Constant.sdk.validate(v.getContext(), Constant.mAccessToken.getUserId(), Constant.mAccessToken.getToken(),
						Constant.validId, validCode, validateHandler);
			}			
		}};	
		
		
	/**
	 * Builds a SubscribeInfo from the access token and from the service and payment selected in
	 * Constant, then sends it; with no priced services it only shows a toast. Accepted orders go
	 * on to service authorization, NEED_VALIDATE_ORDER shows the captcha, and any other reply
	 * appears as a toast.
	 */
	public static void subscribe(final Context context){
		if(Constant.services==null||Constant.services.size()<1){
			Toast toast=Toast.makeText(context, "批价失败，无法订购！", Toast.LENGTH_LONG);
			toast.show();
		}else{
        //  封装订购所需信息
        SubscribeInfo info = new SubscribeInfo();
        info.setUserId(Constant.mAccessToken.getUserId());
        info.setUsernum(Constant.mAccessToken.getUsernum());
        info.setAccessToken(Constant.mAccessToken.getToken());
        info.setServiceInfo(Constant.currentService.getServiceInfo());
        // 是否支持合约
        info.setProlongAuthSupport(Constant.currentService.getServiceInfo().isSupportProlongAuth());
        // Auto renewal is requested only when both the service and the chosen payment support it.
        if (Constant.currentService.getServiceInfo().isAutoSubscriptionSupport() && Constant.currentPayment.isAutoSubscriptionSupport()) {
            //设置自动续订标识
            info.setAutoSubscription(true);
        } else {
            info.setAutoSubscription(false);
        }
        //付费方式设置
        PayInfo payInfo = new PayInfo();
        payInfo.setCharge(Constant.currentPayment.getCharge());
        payInfo.setPaymentCode(Constant.currentPayment.getCode());
        //实际价格
		if(Constant.currentPayment.getAmount()>-1){
			// Reached when the chosen payment's amount is above -1, and takes the current
			// service's first payment amount; otherwise the else branch uses the service's last
			// price.
			payInfo.setAmount(Constant.currentService.getPayments().get(0).getAmount());
		}
		else{
			payInfo.setAmount(Constant.currentService.getLastPrice());
		}
       
        info.setPayInfo(payInfo);
        info.setMainDeliveryItem(Constant.currentService.getMainDeliveryItem());
        Goods goods = new Goods();
        goods.setId("1002741");
        goods.setType("MIGU_PACKAGE_PROGRAM");
        goods.setResourceId(Constant.RESOURCE_ID);
       goods.setName(Constant.currentService.getServiceInfo().getName());
        info.setGoods(goods);
        //订购
        
        
        Constant.subscribeInfo=info;
        Constant.sdk.subscribe(context, Constant.subscribeInfo, new SubscribeHandler() {
				//订购结果
	        public void onResult(String resultCode, String resultDesc, String externalOrderId, Order order, String validId, String imageHexStream) {
	            String str = String.format("resultCode=%s, resultDesc=%s, validId=%s", resultCode, resultDesc, validId);
	            Log.i("sdk2.0", "str="+str);
	            //订购成功
	            if (ResultCode.ACCEPTED.name().equals(resultCode) && order != null) {
	                Toast toast=Toast.makeText(context, "订购状态="+order.getStatus(), Toast.LENGTH_LONG);
	    			toast.show();

					CmSdkUtil.serviceAuth(context);//获取结果

	            //验证码流程
	            } else if (ResultCode.NEED_VALIDATE_ORDER.name().equals(resultCode)) {
	                // Saved so that the next button click can pass it to validate along with the
	                // typed code.
	                Constant.validId = validId;
	                // The captcha arrives as a hex string, which is turned into bytes and decoded;
	                // an empty string leaves the previous image in place.
	                if (!TextUtils.isEmpty(imageHexStream)) {                   
	                    byte[] imageStream = ByteUtil.hex2byte(imageHexStream);
	                    Bitmap bitmap = bytes2Bimap(imageStream);
	                    captchaImg.setImageBitmap(bitmap);
	                }
	                
	                // Looked up through the static dialogView because this static callback cannot
	                // reach the instance's validateLayout field.
	                LinearLayout validateLayouts=(LinearLayout)dialogView.findViewById(R.id.validateLayout);
	                validateLayouts.setVisibility(View.VISIBLE);
	                Constant.needValidateOrder=true;

	            //其他错误
	            } else {          
		            Log.i("sdk2.0", "订购失败"+str );

	                Toast toast=Toast.makeText(context, str, Toast.LENGTH_LONG);
	    			toast.show();			
					
	            }
	        }
	    });
	
		}
	}
	
	/**
	 * Returns null for an empty array without calling BitmapFactory, which itself returns null for
	 * bytes it cannot decode.
	 */
	public static Bitmap bytes2Bimap(byte[] bytes) {
		if (bytes.length != 0) {
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
		return null;
	}
	/**
	 * Success triggers service authorization; any other reply is shown as a toast.
	 */
	ValidateHandler validateHandler = new ValidateHandler() {
		public void onResult(String resultCode, String resultDesc, String externalOrderId, Order order) {
			// 订购成功
			if (ResultCode.ACCEPTED.name().equals(resultCode) && order != null) {
				CmSdkUtil.serviceAuth(mContext);	
			//失败处理
			} else {
				String str = String.format("resultCode=%s, resultDesc=%s", resultCode, resultDesc);
				Toast toast=Toast.makeText(mContext, str, Toast.LENGTH_LONG);
    			toast.show();			
			}
			// Runs for every outcome, so the typed code is cleared and the validation layout
			// hidden. INVISIBLE keeps the layout's space.
			needValidateOrder=false;
			captchaEdit.setText("");
			validateLayout.setVisibility(View.INVISIBLE);
		}
	};
	//调用批价
	private void queryPrice(QueryPriceInfo info) { 

		// On ACCEPTED the whole service list is stored in Constant, even when it is empty. A
		// non-ACCEPTED code only produces a toast.
		Constant.sdk.querySalesPrice(mContext, info, new QueryPriceHandler() {
			public void onResult(String resultCode, String resultDesc, List<GoodsService> services) {
				String str = String.format("resultCode=%s, resultDesc=%s", resultCode, resultDesc);
				Log.i("sdk2.0",str);
				if (ResultCode.ACCEPTED.name().equals(resultCode)) {//交互成功
					Constant.services=services;					
				if (services != null && services.size() > 0) {				
					// i counts payments across all services as one flat sequence and becomes each
					// radio button's id. With services of 2 and 3 payments, the ids run 0 to 4.
					int i=0;
					for (GoodsService service : services) { // 批价返回多个订购项，逐次处理
						for (Payment payment : service.getPayments()) { // 一个订购项下面可能有多个支付方式，逐次处理
							//将支付方式显示在单选组上
							RadioButton rb = new RadioButton(mContext);
							// The first payment of the first service is checked and made current,
							// so subscribe has a selection even if the user never taps a button.
							if(i==0){
								rb.setChecked(true);//默认选中第一个
	             				Constant.currentService=service;
	             				Constant.currentPayment=payment;
							}
							rb.setId(i);
							Log.i("sdk2.0", "支付方法："+payment.getName());
							rb.setText(payment.getName());
							rb.setTextColor(mContext.getResources().getColor(R.color.viewfinder_frame));//单选按钮的文本颜色
							rb.setOnClickListener(radioBtnClick);//设置监听器
							payTypeGroup.addView(rb);
							i++;
						}

					} 
					//显示默认套餐信息
					name.setText(services.get(0).getServiceInfo().getName());
					// Amounts are divided by 100 and shown with two decimals, so 1990 displays as
					// 19.90.
					price.setText(String.format("%.2f", Double.parseDouble(services.get(0).getPayments().get(0).getAmount()+"")/100));
					mDialog.setContentView(dialogView); 
					mDialog.show();

				}
				
				} else { // resultCode错误码不为ACCEPTED，弹出异常
					Toast toast=Toast.makeText(mContext, str, Toast.LENGTH_LONG);
	    			toast.show();		
				}
			}
		});
	}
	//单选按钮的监听器
	View.OnClickListener radioBtnClick = new View.OnClickListener() {  
		// Forwards every radio button click to onRadioButtonClicked.
		public void onClick(View v) {  
			onRadioButtonClicked(v);
		}};	
	/**
	 * Maps the button id back to a service and payment by repeating the flat count used when the
	 * buttons were built; for the ids 0 to 4 above, id 3 is the second service's second payment.
	 * The labeled break ends both loops at the match.
	 */
	public void onRadioButtonClicked(View view) {
		// 判断是否选中了按钮
	    boolean checked = ((RadioButton) view).isChecked();
	    if (checked) { // 按钮的id即支付方式的序号
	    	Constant.index=view.getId();
	    	if(Constant.services!=null && Constant.services.size()>0){	            		
	    		int i=0;
	    		exit:
	    		for (GoodsService service : Constant.services) { 
	    			for (Payment payment : service.getPayments()) { 
	    				if(i==Constant.index){
	    					Constant.currentService=service;
	    					Constant.currentPayment=payment;
	    					name.setText(service.getServiceInfo().getName());
	    					price.setText(String.format("%.2f", Double.parseDouble(payment.getAmount()+"")/100));
	    					break exit;
	    				}
	    				i++;    							
	    			}
	    		}
	    	}
	    }
	}
	

}
