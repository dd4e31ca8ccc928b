/*
 * Offers actions on one user in a live room: make the user an admin, open the room's admin list,
 * or toggle the user's chat ban. The five-argument constructor takes isMe from
 * MainApplication.Islive and starts chechChatAuth, whose reply is posted to handler as what 0 to
 * set the ban flag and label. The handler also treats what 4 as an admin-grant result. Successful
 * grants and each ban toggle post a 5008 CodeBean with a ChatMessageBean on the default EventBus,
 * and the static adminNums caps grants at ten across instances.
 */
package com.galsadex.android.me.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.galsadex.android.me.MainApplication;
import com.galsadex.android.me.R;
import com.galsadex.android.me.api.ChatApiAchieve;
import com.galsadex.android.me.api.LiveApiBean;
import com.galsadex.android.me.bean.ChatMessageBean;
import com.galsadex.android.me.bean.Min;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.XmppType;
import com.galsadex.android.me.ui.activity.mine.RoomManagerActivity;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.galsadex.android.me.utils.publics.SharePreferenceUtil;

import de.greenrobot.event.EventBus;

public class UserManagerDialog extends AlertDialog implements View.OnClickListener {
	private TextView setmanager;
	private TextView managelist;
	private TextView voice_auth;
	private TextView cancel;
	
	private int userid ;
	private   String roomId;
	private  String userName ;
	
//	是否是主播
	private boolean isMe = false;
	
	private Context context;
	
	protected UserManagerDialog(Context context) {
		super(context);
	}
	
	public UserManagerDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		
	}
	
	public UserManagerDialog(Context context, int theme,int userid ,String roomId,String userName) {
		super(context, theme);
		this.context = context;
		this.userid=userid;
		this.roomId=roomId;
		this.userName=userName;
		
		// Islive is read once here, so isMe does not follow later changes.
		isMe = MainApplication.Islive;
		// The ban-state request starts at construction; its reply updates the label through the
		// handler.
		chechChatAuth(userid+"", roomId);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_usermanage);
		
		setmanager = (TextView) findViewById(R.id.manager_setmanager);
		managelist = (TextView) findViewById(R.id.manager_managelist);
		voice_auth = (TextView) findViewById(R.id.manager_nottalk);
		cancel = (TextView) findViewById(R.id.manager_cancel);
		
		setmanager.setOnClickListener(this);
		managelist.setOnClickListener(this);
		voice_auth.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
		// Payload of the broadcasts: only id and name are filled, and it replaces the default made
		// by the field initializer.
		user = new UserEntity(userid, "", "", "", userName, "");
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manager_setmanager://设置管理员
			// adminNums counts successful grants from every instance; once it reaches 10, the
			// request is not sent and a toast is shown instead.
			if(adminNums >=10){
				MyToastUtils.showToast(context, "管理员人数不能超过10人");
			}else{
				ChatApiAchieve.addAdmin(roomId,userid+"",handler);
			}
			break;
		case R.id.manager_managelist://设置管理员名单
			Intent intent = new Intent(getContext(),RoomManagerActivity.class);
			intent.putExtra("roomId", roomId);
			getContext().startActivity(intent);
			break;
		case R.id.manager_nottalk://设置禁言
			
			// Rights come from a per-room preference (for example, room 42 reads isAdmin42) or
			// from being the streamer.
			if(SharePreferenceUtil.getBoolean(context, "isAdmin"+roomId, false) || isMe){//不是管理员和主播 不能进行禁言等操作
				// The label and isVoice flip right after the request is sent, without waiting for
				// its result, and the broadcast goes out either way.
				if(isVoice ==false){
					ChatApiAchieve.addChatAuth(userid+"", roomId);
					
					cmb = new ChatMessageBean(XmppType.kSetBanSendMessageType,"已被禁言",user);
					EventBus.getDefault().post(new CodeBean(5008,cmb));//禁言群成员播
					
					voice_auth.setText("取消禁言");
	                isVoice=true;
				}else{
					ChatApiAchieve.cancleChatAuth(userid+"", roomId);
					
					cmb = new ChatMessageBean(XmppType.kCancelBanSendMessageType,"已被取消禁言",user);
					EventBus.getDefault().post(new CodeBean(5008,cmb));//取消禁言群成员播
					
					voice_auth.setText("禁言");
	                isVoice=false;
				}
			}else{
				MyToastUtils.showToast(context, "不妨去请求权限");
			}
			
			break;
		case R.id.manager_cancel://取消
			dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * Static and public, so the count is shared across instances and can be changed from other
	 * classes.
	 */
	public  static int adminNums;
	private ChatMessageBean cmb;
	private UserEntity user = new UserEntity();
	public String reTurn;
	
	
	private boolean isVoice = false;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case 4:
				// what 4 carries an Integer result code, with 0 meaning success; only success
				// sends the broadcast and raises adminNums.
				int me = (Integer) msg.obj;//0成功，其他失败
				if (me == 0) {
					
					cmb = new ChatMessageBean(XmppType.kSetManagerType,"已成为管理员",user);
					EventBus.getDefault().post(new CodeBean(5008,cmb));
					adminNums++;
					MyToastUtils.showToast(context, "已成为管理员");
				}else{
					MyToastUtils.showToast(context, "您没有权限");
				}
				break;

			case 0:
				// what 0 carries the server's ban state as a Boolean and sets both the flag and
				// the label.
				isVoice = (Boolean) msg.obj;
				if(isVoice){
					voice_auth.setText("取消禁言");
				}else{
					voice_auth.setText("禁言");
				}
				
				break;
			}
		};
	};
	
	/**
	 * 查看是否禁言
	 * @param userId
	 * @param liveId
	 */
	public void chechChatAuth(String userId,String liveId){
		String httpUrl = LiveApiBean.chechChatAuth(userId, liveId);
		HttpUtils.get(httpUrl, new HttpUtils.HttpCallback() {
			@Override
			public void onSuccess(String data) {
				Min min = JsonUtils.deserialize(data,Min.class);
            	// The reply goes through the handler so the label changes on the handler's thread,
            	// not inside the HTTP callback.
            	Message message = new Message();
            	message.what = 0;
            	message.obj = min.isState()  ;  
            	handler.sendMessage(message);
			}
		});
	}
}
