/*
 * Lets the user send a private red packet, as a count, to the anchor passed in as a UserEntity,
 * while showing their own coin balance. processLogic fills the anchor's name, gender icon and
 * avatar, then GetUserInfo fetches the balance into chinamoney and shows it. A text watcher keeps
 * the typed count at or below that balance. The send button issues a gift request with gift id
 * "1", and on success posts a MeMessage on EventBus and finishes the host RedpActivity. orid,
 * liveid and user come from the constructor and are carried across recreation through the
 * saved-state bundle.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.GiftApiBean;
import com.galsadex.me.APIManager.UserApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.live.RedpActivity;
import com.galsadex.me.activity.mine.MineAccountActivity;
import com.galsadex.me.bean.BaseBean;
import com.galsadex.me.bean.MeMessage;
import com.galsadex.me.bean.UserBean;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.mfragment.BaseFragment;
import com.galsadex.me.utils.ClickUtil;
import com.galsadex.me.utils.MyToastUtils;
import com.galsadex.me.utils.PicassoUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

import de.greenrobot.event.EventBus;

public class RedpAnchorFragment extends BaseFragment {
    /**
     * orid and liveid go unchanged into the gift request URL built in SendGift.
     */
    private String orid;
    private String liveid;
    /**
     * The anchor shown at the top; processLogic reads its name, sex and avatar, so it must be
     * non-null by then.
     */
    private UserEntity user;
    /**
     * Balance in whole units, set only by a successful GetUserInfo; until then it is 0, so the
     * text watcher cuts any typed count down to 0.
     */
    private int chinamoney;
	@ViewInject(R.id.redp_anthor_btn_send)
	private TextView tvSend;
	@ViewInject(R.id.redp_anthor_tv_nums)
	private EditText tv_nums;
	@ViewInject(R.id.redp_anthor_chongzhi)
	private Button group_chongzhi;
	@ViewInject(R.id.redp_anthor_notes_edit)
	private EditText notes_edit;
	@ViewInject(R.id.redp_anthor_sex)
	private ImageView redp_anthor_sex;
	@ViewInject(R.id.redp_anthor_iv_preson)
	private ImageView redp_anthor_iv_preson;
	@ViewInject(R.id.redp_anthor_tv_preson)
	private TextView redp_anthor_tv_preson;
	@ViewInject(R.id.redp_anthor_xiaomifeng)
	private TextView redp_anthor_xiaomifeng;
	@Override
	protected void getSaveData(Bundle savedInstanceState) {
		// Restores only when no user came through the constructor, which is the case when the
		// system recreates the fragment through the no-argument constructor.
		if (user == null && savedInstanceState != null) {
			orid = savedInstanceState.getString("orid");
			liveid = savedInstanceState.getString("liveid");
			user = (UserEntity) savedInstanceState.getSerializable("user");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("orid", orid);
		outState.putString("liveid", liveid);
		outState.putSerializable("user", user);
	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
	}
	/**
	 * Values set here are lost on recreation unless onSaveInstanceState has stored them.
	 */
	public RedpAnchorFragment(String orid,String liveid,UserEntity user) {
		this.orid=orid;
		this.liveid=liveid;
	    this.user=user;
	}
	public RedpAnchorFragment() {
	}
	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_redp_anchor, null);
		
		return view;
	}

	@Override
	protected void findViews(View view) {
		// Fills every @ViewInject field from the inflated view; the listeners and processLogic
		// depend on these fields being set.
		ViewUtils.inject(this,view);
		
	}


	@Override
	protected void setListener() {
		//发送
		tvSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops rapid repeat taps so one press does not send the gift twice.
				if(!ClickUtil.isFastDoubleClick()){
					String num=tv_nums.getText().toString();
					
					if(num.length()>0){
					// Example: "5" parses to 5 and sends count "5"; "0" falls to the toast asking
					// for a valid count.
					int innum=Integer.parseInt(num);
						if(innum>0){
							SendGift("1", innum+"");
					    }else{
					    	MyToastUtils.showToast(getActivity(), "请输入正确红包个数");
					    }
					}else{
						MyToastUtils.showToast(getActivity(), "请输入正确红包个数");
					}
				}
			}
		});
		//充值
		group_chongzhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), MineAccountActivity.class);
				// Hands the current balance to the account screen as a string under the key
				// "account".
				intent.putExtra("account", chinamoney+"");
				startActivity(intent);
				
				
			}});
		tv_nums.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Example: balance 30, typing "45" gives 45 > 30, so the text is replaced with
				// "30". That setText fires this method again, which finds 30 not above 30 and
				// stops.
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
		redp_anthor_tv_preson.setText(user.getName()+"");
		String sex=user.getSex();
		// Any value other than "male", ignoring case, gets the female icon; sex must be non-null
		// or this call throws.
		if(sex.equalsIgnoreCase("male")){
			redp_anthor_sex.setBackgroundResource(R.drawable.user_man);
		}else{
			redp_anthor_sex.setBackgroundResource(R.drawable.user_woman);
		}
		
		PicassoUtils.displayImage(user.getAvatar(), redp_anthor_iv_preson, 1);
		GetUserInfo();
		
	}
	/**
	 * 发送礼物
	 */
	public void  SendGift(String giftid,final String count){
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
    	// The URL carries the logged-in user id, orid, liveid, the gift id and the count.
    	String requestUrl= GiftApiBean.sendGiftDetail(MainApplication.UserId, orid, liveid, giftid, count);
    	HttpRequestCallBack<BaseBean> requestCallBack=new HttpRequestCallBack<BaseBean>(new JsonParser(), BaseBean.class) {
			@Override
			protected void handleResult(HttpResponseInfo<BaseBean> response) {
				BaseBean baseBean=response.result;
				int t=baseBean.getCode();
				// Code 0 means sent, 2003 means not enough coins, and any other code shows a
				// generic failure toast.
				if(t==0){
					MyToastUtils.showToast(getActivity(), "发送成功");
					// The cast requires the host activity to be a RedpActivity.
					RedpActivity activity=(RedpActivity) getActivity();
					// The count string is parsed back to an int so subscribers receive the number
					// of packets with the message text.
					MeMessage mm=new MeMessage("给主播一个私人红包",Integer.parseInt(count));
					EventBus.getDefault().post(mm);
					//返回上个界面
					hideKeyboard();
					activity.finish();
				}else if(t==2003){
					MyToastUtils.showToast(getActivity(), "中国币不足,请充值");
				}else{
					MyToastUtils.showToast(getActivity(), "发送失败");
				}
			}
			@Override
			protected void handleError(HttpException exception, String message) {
				MyToastUtils.showToast(getActivity(), "网络异常,发送失败");
			}
		};
		HttpRequestParams params=new HttpRequestParams(requestMethod, requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
		
		
	}
	//获取用户信息
	private void GetUserInfo(){
		// Recharge stays unclickable until a code-0 reply arrives; on any other code or a network
		// error it stays disabled.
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
		        	group_chongzhi.setClickable(true);
		        	// Integer division drops the remainder: 2550 becomes 25.
		        	chinamoney=userEntity.getChinesecoin()/100;
		        	redp_anthor_xiaomifeng.setText("您当前中国币 "+chinamoney);
		        	
		        }
		        
		      }
		      @Override
		      protected void handleError(HttpException exception, String message) {
		    	  MyToastUtils.showToast(getActivity(), "网络异常,获取中国币失败");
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
