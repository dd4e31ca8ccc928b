/*
 * Shows a user's profile card. findViews reads the intent extras: display mode my, a passed
 * UserEntity or a bare user id, the room id and the owner flag. processLogic then fills the
 * header, the follow button and the manage/report row. The header comes from the passed entity or,
 * in mode 0, from the locally stored user; if neither exists, the user-info request fills it.
 * GetNetInfo runs once per processLogic, keeps the fetched entity in userEntity and fills the four
 * counters; chat, home page and manage/report taps do nothing until that request succeeds.
 */
package com.galsadex.me.activity.live;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.UserApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.BaseActivity;
import com.galsadex.me.activity.chat.ChatMinDialogActivity;
import com.galsadex.me.activity.mine.UserHomeActivity;
import com.galsadex.me.bean.UserBean;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.bean.event.AttentionBean;
import com.galsadex.me.dialog.UserManagerDialog;
import com.galsadex.me.utils.GetAndSetAttentUtils;
import com.galsadex.me.utils.GetAndSetUserUtils;
import com.galsadex.me.utils.LevelUtils;
import com.galsadex.me.utils.MyToastUtils;
import com.galsadex.me.utils.NetWorkUtils;
import com.galsadex.me.utils.PicassoUtils;
import com.galsadex.me.utils.ProDialog;
import com.galsadex.me.utils.SharePreferenceUtil;
import com.galsadex.me.utils.StringUtils;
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

import java.util.List;

public class UserDetilas extends BaseActivity {

	@ViewInject(R.id.mitang_nums)
	private TextView mitang_nums;

	@ViewInject(R.id.gift_nums)
	private TextView gift_nums;

	@ViewInject(R.id.like_nums)
	private TextView like_nums;

	@ViewInject(R.id.fensi_nums)
	private TextView fensi_nums;

	@ViewInject(R.id.level_head)
	private ImageView level_head;

	@ViewInject(R.id.level_num)
	private TextView level_num;

	@ViewInject(R.id.details_iv)
	private ImageView details_iv;

	@ViewInject(R.id.details_name)
	private TextView details_name;

	@ViewInject(R.id.details_sex)
	private ImageView details_sex;

	@ViewInject(R.id.detalis_position)
	private TextView detalis_position;

	@ViewInject(R.id.details_close)
	private ImageView details_close;

	@ViewInject(R.id.details_addfollow)
	private TextView details_addfollow;

	@ViewInject(R.id.details_chat)
	private TextView details_chat;

	@ViewInject(R.id.details_most)
	private ImageView details_most;

	@ViewInject(R.id.details_guanli)
	private TextView details_guanli;
	@ViewInject(R.id.button_lin)
	private LinearLayout button_lin;

	@ViewInject(R.id.details_all)
	private ImageView details_all;

	@ViewInject(R.id.v1)
	private TextView v1;

	@ViewInject(R.id.user_home)
	private TextView user_home;

	/**
	 * Follow state for userid. It is read from GetAndSetAttentUtils in processLogic, flipped by
	 * each follow tap and kept in step with t.
	 */
	private boolean ISATTENT = false;
	private GetAndSetAttentUtils au;
	/**
	 * Display mode from the "my" extra, default 0. Mode 0 shows the stored own user and hides the
	 * button row, mode 1 offers the manage dialog to a room admin or owner, and mode 2 offers
	 * reporting and broadcasts follow changes.
	 */
	private int my = 0;
	// -1: not followed, 0: followed; selects the follow button's icon
	private int t;
	/**
	 * Entity from the "user" extra, or the stored own user in mode 0; it fills the header without
	 * waiting for the network.
	 */
	private UserEntity userChuan;
	private int userid;
	private boolean isOwner;
	private String roomId;
	/**
	 * Result of the user-info request; it stays null until a response with code 0 arrives, which
	 * is why the click handlers check it.
	 */
	private UserEntity userEntity;
	/**
	 * Static, so getList returns the last list the handler stored in any instance; it is null
	 * until a message with what 0 arrives.
	 */
	private static List<UserEntity> list;

	Handler handler = new Handler(){



		@Override
		public void handleMessage(Message msg) {


			// Only what 0 is handled: it re-enables the close icon, stores msg.obj as the list and
			// shows the first entry's avatar in details_most. An empty list leaves the image
			// unchanged.
			switch (msg.what){
				case 0:
					details_close.setClickable(true);

					list = (List<UserEntity>) msg.obj;
					if(list.size()>0){
						PicassoUtils.displayImage(list.get(0).getAvatar(),details_most,1);
					}


					break;
				default:
					break;
			}
		}
	};

	/**
	 * @return the list
	 */
	public static List<UserEntity> getList() {
		return list;
	}
	@Override
	protected void setListener() {

	}

	@Override
	public int getResLayoutId() {
		return R.layout.user_details;
	}
	@Override
	protected void onResume() {
		// Ties Glide requests made with this activity to its resumed state, so loads pause in
		// onPause and restart here.
		Glide.with(UserDetilas.this).onStart();
		super.onResume();
	}

	@Override
	protected void onPause() {
		Glide.with(UserDetilas.this).onStop();
		super.onPause();
	}
	/**
	 * Fills the header first, then sets the follow button from the stored follow state. A followed
	 * user gets t 0 with the grey label; otherwise t is -1 with the pink label. SetBackUserLeftDaw
	 * then draws the icon for t.
	 */
	@Override
	protected void processLogic() {

		SetInfo();
		ISATTENT =au.IsAttent(userid);

		if(ISATTENT){
			details_addfollow.setText("取消关注");
			details_addfollow.setTextColor(Color.parseColor("#a0a0a0"));
			t =0;
		}else {
			details_addfollow.setText("关注");
			details_addfollow.setTextColor(Color.parseColor("#d31863"));
			t = -1;
		}
		SetBackUserLeftDaw();


		// In mode 1 the manage label appears only if the flag stored under "isAdmin"+roomId is set
		// or isOwner is true. Otherwise only the label is removed and the row keeps its earlier
		// visibility.
		if(my==2){
			button_lin.setVisibility(View.VISIBLE);
			details_guanli.setText("举报");
		} else if(my==0){
				button_lin.setVisibility(View.INVISIBLE);
				details_guanli.setVisibility(View.INVISIBLE);
		} else if(my==1){
			if(SharePreferenceUtil.getBoolean(UserDetilas.this, "isAdmin"+roomId, false)||isOwner){
				details_guanli.setText("管理");
				button_lin.setVisibility(View.VISIBLE);
				details_guanli.setVisibility(View.VISIBLE);

			}else {

				details_guanli.setVisibility(View.GONE);

			}

		}



	}

	/**
	 * Must run before processLogic, since it injects the annotated views and sets my, userChuan,
	 * isOwner, roomId and userid. userid comes from the passed entity's getId, or else from the
	 * "userid" extra with default 0.
	 */
	@Override
	protected void findViews() {
		ViewUtils.inject(UserDetilas.this);
		au = new GetAndSetAttentUtils();
		Intent intent = getIntent();
		my =  intent.getIntExtra("my", 0);
		userChuan = (UserEntity) intent.getSerializableExtra("user");
		isOwner =intent.getBooleanExtra("isOwner", false);
		roomId =intent.getStringExtra("roomid");
		if(userChuan==null)
			userid = intent.getIntExtra("userid", 0);
		else
			userid = userChuan.getId();
		// An owner gets no home-page link, and v1 is hidden along with it.
		if(isOwner){
			user_home.setVisibility(View.GONE);
			v1.setVisibility(View.GONE);
		}

	}

	@OnClick({R.id.details_guanli,R.id.details_all,R.id.details_close,R.id.details_addfollow,R.id.details_chat,R.id.user_home,R.id.user_home})
	public void onClick(View view){

		switch (view.getId())
		{
			case R.id.details_all:
			case R.id.details_close:
				finish();
				break;
			// Label, color, t and ISATTENT are flipped together and the icon is redrawn
			// afterwards. Unfollow uses userid, while follow passes the fetched userEntity.
			// Without a network nothing changes and only a toast is shown.
			case R.id.details_addfollow:
				if (NetWorkUtils.isConnected(this)) {
					if (ISATTENT) {
						details_addfollow.setText("关注");
						details_addfollow.setTextColor(Color.parseColor("#d31863"));
						t = -1;
						au.DeleteAttent(userid);
						ISATTENT = false;
						// Mode 2 posts the new state with the id as a string; for example, userid
						// 42 gives AttentionBean(false, "42").
						if(my==2){
							EventBus.getDefault().post(new AttentionBean(false,userid+""));
						}
					} else {
						details_addfollow.setText("取消关注");
						details_addfollow.setTextColor(Color.parseColor("#a0a0a0"));
						au.AddAttentUser(userEntity);
						t = 0;
						ISATTENT = true;
						if(my==2){
							EventBus.getDefault().post(new AttentionBean(true,userid+""));
						}
					}
					SetBackUserLeftDaw();
				} else
					MyToastUtils.showToast(this, "联网失败");
				break;
			case R.id.details_chat:
				if(userEntity != null){
				Intent next = new Intent(this,
						ChatMinDialogActivity.class);
				next.putExtra("name", userEntity.getName());
				// The chat peer id appends a fixed suffix to the numeric id, so 42 becomes
				// "42@localhost/Smack". The card then closes.
				next.putExtra("userId",
						new StringBuilder(String.valueOf(userid))
								.append("@localhost/Smack").toString());
				startActivity(next);
				finish();
				}
				break;
			case R.id.user_home:
				if(userEntity != null){
					Intent k = new Intent(this,UserHomeActivity.class);
					k.putExtra("user", userEntity);
					startActivity(k);
					finish();
				}
				break;
			case R.id.details_guanli:
				// Needs the fetched entity and its name. Mode 1 opens UserManagerDialog for this
				// user in roomId, mode 2 opens reporting for roomId, and other modes do nothing.
				if(userEntity != null && userEntity.getName()!=null)
				{
				if(my ==1)
				{
					new UserManagerDialog(this, R.style.changeheaddialog, userid,roomId,userEntity.getName()).show();
				}else if(my ==2)
				{
					Intent report =new Intent(this,ReportRoomActivity.class);
					report.putExtra("liveid", roomId);
					startActivity(report);
				}

				}
				break;

		}
	
	}


	/**
	 * Picks the follow button's left icon from t. Bounds are set from the drawable's minimum size
	 * because setCompoundDrawables draws using the bounds already set. Any t other than -1 or 0
	 * leaves the icon unchanged.
	 */
	private void SetBackUserLeftDaw(){
		if (t==-1) {
			Drawable drawable = getResources().getDrawable(R.drawable.details_like);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			details_addfollow.setCompoundDrawables(drawable, null, null, null);
		} else if(t==0){
			Drawable drawable = getResources().getDrawable(R.drawable.witeback);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			details_addfollow.setCompoundDrawables(drawable, null, null, null);
		}

	}
	/**
	 * A loading dialog is shown while the request is in flight. The error path closes it, and so
	 * does any result.
	 */
	private void GetNetInfo(String userid,final int t){
		// The t parameter shadows the follow field and decides whether the response refills the
		// header. A value of 1 overwrites name, sex, level, signature and avatar, while 0 keeps
		// the header already set from userChuan.
		ProDialog.showLoadingDialog(this);
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		String requestUrl = UserApiBean.requestUserInfo(MainApplication.IPhone,
				MainApplication.Captcha, userid);
		HttpRequestCallBack<UserBean> requestCallBack = new HttpRequestCallBack<UserBean>(
				new JsonParser(), UserBean.class) {
			@Override
			protected void handleResult(HttpResponseInfo<UserBean> response) {
				UserBean user = response.result;
				int code = user.getCode();
				// A nonzero code leaves userEntity and every view unchanged; only the dialog is
				// closed below.
				if (code == 0) {
					userEntity = user.getData();
					if(t ==1){
						details_name.setText(new StringBuilder(
								String.valueOf(userEntity.getName())).toString());
						if ("female".equalsIgnoreCase(userEntity.getSex())) {
							details_sex.setImageDrawable(getResources().getDrawable(
									R.drawable.user_woman));

						} else {
							details_sex.setImageDrawable(getResources().getDrawable(
									R.drawable.user_man));

						}
						level_num.setText(StringUtils.LevelString(userEntity
								.getLevel()));
						detalis_position.setText(new StringBuilder(String
								.valueOf(userEntity.getSignature())).toString());
						level_head.setImageResource(LevelUtils
								.isLevel(StringUtils.LevelInt(userEntity
										.getLevel())));
						PicassoUtils.displayImage(userEntity.getAvatar(), details_iv, 1, R.drawable.details_touxiang_bg);
					}

					// The first avatar is shown in every mode when it is non-empty, replacing any
					// image the handler set.
					if(!userEntity.getFirstavatar().equalsIgnoreCase("")){
						PicassoUtils.displayImage(userEntity.getFirstavatar(), details_most, 1, R.drawable.details_touxiang_bg);
					}


					String mitang =

							StringUtils.ParseInt(userEntity.getMecointotal());

					// Integer division by 100 drops the remainder before formatting, so 1250 gives
					// 12.
					String send =
							StringUtils.ParseInt(userEntity
									.getSentgiftmoneycount() / 100);

					String attent =
							StringUtils.ParseInt(userEntity.getFollowercount());
					String fans =
							StringUtils.ParseInt(userEntity.getFanscount());



					mitang_nums.setText("蜜糖:"+mitang);
					gift_nums.setText("送出礼物:"+send);
					like_nums.setText("我的关注:"+attent);
					fensi_nums.setText("粉丝总数:"+fans);

				}
				ProDialog.closeLoadingDialog();
			}

			@Override
			protected void handleError(HttpException e, String code) {
				ProDialog.closeLoadingDialog();
			}
		};
		HttpRequestParams params = new HttpRequestParams(requestMethod,
				requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}
	/**
	 * Chooses the header source. Mode 0 uses the stored own user and switches userid to its
	 * getUserId, a passed entity is used as is, and with neither the request fills the header by
	 * passing 1.
	 */
	private void SetInfo(){

		if(my==0){

			userChuan = GetAndSetUserUtils.GetUser();
			userid = userChuan.getUserId();
			SetInfo(0);

		}else if(userChuan!=null){

			SetInfo(0);
		}else {
			GetNetInfo(userid+"",1);
		}


	}

	/**
	 * Fills the header synchronously from userChuan, then requests fresh data with the given t.
	 * Callers pass 0, so the response only adds the counters and the first avatar.
	 */
	private void SetInfo(int t){
		details_name.setText(new StringBuilder(
				String.valueOf(userChuan.getName())).toString());
		if ("female".equalsIgnoreCase(userChuan.getSex())) {
			details_sex.setImageDrawable(getResources().getDrawable(
					R.drawable.user_woman));

		} else {
			details_sex.setImageDrawable(getResources().getDrawable(
					R.drawable.user_man));

		}
		level_num.setText(StringUtils.LevelString(userChuan
				.getLevel()));
		detalis_position.setText(new StringBuilder(String
				.valueOf(userChuan.getSignature())).toString());
		level_head.setImageResource(LevelUtils
				.isLevel(StringUtils.LevelInt(userChuan
						.getLevel())));
		PicassoUtils.displayImage(userChuan.getAvatar(), details_iv, 1, R.drawable.details_touxiang_bg);
		GetNetInfo(userid+"",t);

	}

}
