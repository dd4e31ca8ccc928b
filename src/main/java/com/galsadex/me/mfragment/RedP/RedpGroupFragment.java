/*
 * Lets the user send a group red packet to a room, entering a packet count and a total amount in
 * coins. GetUserInfo loads the balance into chinamoney, and a text watcher keeps the amount at or
 * below it. Clicks on send and recharge reach onclick through xUtils @OnClick binding. Send checks
 * the count and amount, then SendRedEnve requests the packet; on success with a positive red id it
 * posts a MeMessage on EventBus and finishes the host activity. roomid is carried across
 * recreation through the saved-state bundle.
 */
package com.galsadex.me.mfragment.RedP;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.RedEnBean;
import com.galsadex.me.APIManager.UserApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.mine.MineAccountActivity;
import com.galsadex.me.bean.MeMessage;
import com.galsadex.me.bean.RedPaBean;
import com.galsadex.me.bean.UserBean;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.mfragment.BaseFragment;
import com.galsadex.me.utils.ClickUtil;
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

import de.greenrobot.event.EventBus;

public class RedpGroupFragment extends BaseFragment {
	private String roomid;
	/**
	 * Balance in whole units from GetUserInfo, 0 until it arrives, which caps the amount field at
	 * 0 meanwhile.
	 */
	private int chinamoney;
	@ViewInject(R.id.redp_group_btn_send)
	private TextView tvSend;
	@ViewInject(R.id.redp_group_tv_nums)
	private EditText tv_nums;
	@ViewInject(R.id.redp_group_redp_nums)
	private EditText redp_nums;
	@ViewInject(R.id.redp_group_chongzhi)
	private Button group_chongzhi;
	@ViewInject(R.id.redp_group_notes_edit)
	private EditText notes_edit;
	@ViewInject(R.id.redp_group_xiaomifeng)
	private TextView redp_group_xiaomifeng;
	/**
	 * rednum and money hold the last values parsed by the send click.
	 */
	int rednum=0;
	int money=0;
	@Override
	protected void getSaveData(Bundle savedInstanceState) {
		// Restores only when the constructor gave no roomid, as after recreation through the
		// no-argument constructor.
		if (roomid == null && savedInstanceState != null) {
			roomid = savedInstanceState.getString("roomid");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("roomid", roomid);
	}
	public RedpGroupFragment(String roomid) {
		this.roomid=roomid;
	}
	public RedpGroupFragment() {
	}

	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_redp_group, null);
		
		return view;
	}

	@Override
	protected void findViews(View view) {
		// Besides the @ViewInject fields, this also binds the @OnClick method onclick to both
		// buttons.
		ViewUtils.inject(this,view);
		
	}


	@Override
	protected void setListener() {
		// tv_nums holds the amount, not the count. Example: balance 50 and typed "80" is reset to
		// "50"; the re-fired callback then sees 50 and stops.
		tv_nums.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0){
					String sum=s.toString();
					int t=Integer.parseInt(sum);
					if(t>chinamoney){
						t=chinamoney;
						tv_nums.setText(t+"");
					}
				}
				
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
		
		
		
	}
	@Override
	protected void processLogic() {
	  GetUserInfo();
	}
     //点击事件
	@OnClick({R.id.redp_group_btn_send,R.id.redp_group_chongzhi})
	public void onclick(View v){
		switch (v.getId()) {
		case R.id.redp_group_btn_send:
			// Drops rapid repeat taps so one press does not send two packets.
			if(!ClickUtil.isFastDoubleClick()){
				String num=redp_nums.getText().toString();
				String monet=tv_nums.getText().toString();
				// Both fields must be filled. Example: 5 packets and 50 coins passes both checks,
				// 120 packets fails the count limit, and 5 packets with 8 coins fails the minimum
				// amount.
				if(num.length()>0&&monet.length()>0){
					rednum=Integer.parseInt(num);
					money=Integer.parseInt(monet);
					if(rednum<=100){
						if(money>=10){
							//发送红包
							SendRedEnve(roomid,rednum,money);
						}else{
							MyToastUtils.showToast(getActivity(), "红包钱数最少10中国币");
						}
					}else{
						MyToastUtils.showToast(getActivity(), "红包数量不能超过100");
					}
				}else{
					MyToastUtils.showToast(getActivity(), "请填写红包个数以及钱数");
				}
			}
			
			break;
        case R.id.redp_group_chongzhi:
        	Intent intent=new Intent(getActivity(), MineAccountActivity.class);
			intent.putExtra("account", chinamoney+"");
			startActivity(intent);
			
			break;
		default:
			break;
		}
	}
	
/**
 * 发送红包	
 */
	public void  SendRedEnve(String liveid,int num,int money){
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
    	// The URL uses the roomid field, the user id as a string, the amount and the count.
    	String requestUrl= RedEnBean.sendRedEnvelop(MainApplication.UserId+"", roomid, money, num);
    	HttpRequestCallBack<RedPaBean> requestCallBack=new HttpRequestCallBack<RedPaBean>(new JsonParser(), RedPaBean.class) {
			

			@Override
			protected void handleResult(HttpResponseInfo<RedPaBean> response) {
				RedPaBean redPaBean=response.result;
				int code=redPaBean.getCode();
				String msg=redPaBean.getDescription();
				// Code 0 with a positive red id is success. Code 0 with a red id of 0 or less
				// shows an insufficient-funds toast. Code 4002 shows the 1000-coin cap message,
				// and any other code shows a generic failure.
				if(code==0){
					int redid=redPaBean.getRedId();
					if(redid>0){
						//发送红包成功发送系统消息
						MeMessage mm=new MeMessage(redid,"群发了一个红包");
		                EventBus.getDefault().post(mm);
		                //隐藏键盘
		                hideKeyboard();
						//返回上个界面
						getActivity().finish();
					}else{
						MyToastUtils.showToast(getActivity(), "金额不足,发送失败");
						
					}
					
				}else if(code==4002){//红包错误
					MyToastUtils.showToast(getActivity(), "红包钱数不能超过1000");
				}else{
					MyToastUtils.showToast(getActivity(), "发送失败");
				}
			}
			@Override
			protected void handleError(HttpException exception, String message) {
				MyToastUtils.showToast(getActivity(), "联网失败,发送失败");
			}
		};
		HttpRequestParams params=new HttpRequestParams(requestMethod, requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
		
		
	}

	private void GetUserInfo(){
		// Recharge stays unclickable until a code-0 reply re-enables it.
		group_chongzhi.setClickable(false);
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		 String requestUrl = UserApiBean.requestUserInfo(MainApplication.IPhone, MainApplication.Captcha, MainApplication.UserId);
		    HttpRequestCallBack<UserBean> requestCallBack = new HttpRequestCallBack<UserBean>(new JsonParser(), UserBean.class) {
		      @Override
		      protected void handleResult(HttpResponseInfo<UserBean> response) {
		        UserBean userBean = response.result;
		        int code = userBean.getCode();
		        String msg=userBean.getDescription();
		        if(code==0){
		        	UserEntity userEntity=userBean.getData();
		        	// Integer division: 1999 becomes 19.
		        	chinamoney=userEntity.getChinesecoin()/100;
		            redp_group_xiaomifeng.setText("您当前中国币 "+chinamoney);
		            group_chongzhi.setClickable(true);
		        }
		        
		      }
		      @Override
		      protected void handleError(HttpException exception, String message) {
		      }
		    };

		    HttpRequestParams params = new HttpRequestParams(requestMethod, requestUrl, requestCallBack);
		    com.torrevan.framework.http.request.HttpRequest.send(params);
	}
	//隐藏键盘
	private void hideKeyboard(){
		// Uses the window token of tv_nums, so the fragment view must still be attached.
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(tv_nums.getWindowToken(), 0);
	}
}
