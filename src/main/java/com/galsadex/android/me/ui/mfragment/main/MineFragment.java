/*
 * Runs the user's own profile tab. Each onResume fills the header views from the user in
 * BaseInfo.base_user, asks the model for fresh account figures, and reloads the follow and fan
 * lists. Clicks are refused while the network flag is off; otherwise they open other screens,
 * passing the cached lists and coin balance. EventBus events toggle an unread-message dot while
 * the view exists. GetUserInfo, Getfan and Getguanzhu all call through modle, which processLogic
 * creates.
 */
package com.galsadex.android.me.ui.mfragment.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsadex.android.me.MainApplication;
import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.UserBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.model.mine.ModleMineFragment;
import com.galsadex.android.me.ui.activity.mechat.ChatActivity;
import com.galsadex.android.me.ui.activity.mine.FansActivity;
import com.galsadex.android.me.ui.activity.mine.FollowActivity;
import com.galsadex.android.me.ui.activity.mine.GiveActivity;
import com.galsadex.android.me.ui.activity.mine.MineAccountActivity;
import com.galsadex.android.me.ui.activity.mine.MineLiveActivity;
import com.galsadex.android.me.ui.activity.set.SetActivity;
import com.galsadex.android.me.ui.activity.withdraw.WithDrawActivity;
import com.galsadex.android.me.ui.mfragment.BaseFragment;
import com.galsadex.android.me.utils.bitmap.PicassoUtils;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.LocationUserUtil;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.galsadex.android.me.utils.publics.StringUtils;
import com.galsadex.android.me.utils.viewutil.LevelUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MineFragment extends BaseFragment{
	@ViewInject(R.id.mine_top_bg)	ImageView mine_top_bg;
	@ViewInject(R.id.me_id) TextView mine_top_nums;
	@ViewInject(R.id.user_head)	ImageView user_head;
	@ViewInject(R.id.level_num) 	TextView level_num;
	@ViewInject(R.id.level_head)	ImageView level_head;
	@ViewInject(R.id.user_name)	TextView mine_top_name;
	@ViewInject(R.id.user_sex)	ImageView mine_top_sex;
	@ViewInject(R.id.user_beizhu)	TextView mine_top_qianming;
	@ViewInject(R.id.user_attent)	TextView mine_nums_guanzhu;
	@ViewInject(R.id.user_fans)	TextView mine_nums_fensi;
	@ViewInject(R.id.mine_nums_live)	TextView mine_nums_live;
	@ViewInject(R.id.mine_nums_zan)	TextView mine_nums_zan;
	@ViewInject(R.id.mine_top_set)	TextView mine_top_set;
	@ViewInject(R.id.mine_unread)	ImageView mine_unread;
	@ViewInject(R.id.give_num)	TextView give_num;
	@ViewInject(R.id.mine_top_account)	TextView mine_top_account;
	private UserEntity user;
	private ModleMineFragment modle;
	/**
	 * Coin balance divided by 100 from the last successful GetUserInfo; it stays 0 until one
	 * succeeds and is what the account screen receives.
	 */
	private int chinesecoin;
	/**
	 * Replaced by copies in Getguanzhu and Getfan, then sent whole as intent extras when the
	 * follow or fan screen is opened.
	 */
	private ArrayList<UserEntity> myfolllist= new ArrayList<UserEntity>();
	private ArrayList<UserEntity> myfanslist= new ArrayList<UserEntity>();
	@Override
	protected void findViews(View view) {}

	@Override
	protected void processLogic() {
		Set<String> tags = new HashSet<String>();
		for (UserEntity userEntity : MainApplication.MyAttentUsers) {
			tags.add("" + userEntity.getId());
		}
		// The model must exist before GetFoll and GetFans run, since both read their lists from
		// it.
		modle=new ModleMineFragment();
		GetFoll();
		GetFans();
	}
	
	
	
	private void GetFans() {
		Getfan();
	}
	private void GetFoll() {
		Getguanzhu();
	}
	/**
	 * Starts target with a single string extra; the overload below starts it with no extras.
	 */
	public void openActivity(Class<?> target,String name,String value) {
		Intent intent = new Intent(getActivity(),target);
		intent.putExtra(name, value);
		startActivity(intent);
	}
	public void openActivity(Class<?> target) {
		Intent intent = new Intent(getActivity(),target);
		startActivity(intent);
	}
	@OnClick({R.id.mine_top_set, R.id.mine_top_msg, R.id.mine_top_account, R.id.mine_tv_like, R.id.mine_tv_give,
			R.id.mine_tv_multi_function, R.id.mine_lo_guanzhu, R.id.mine_lo_fans, R.id.mine_live})
	public void onClick(View v) {
		// Checked before the switch, so no target opens while offline, settings included.
		if (!BaseInfo.ISNETCONTEXT) {
			MyToastUtils.showNoNet(getActivity());
			return;
		}
		switch (v.getId()) {
		case R.id.mine_top_set://设置
			openActivity(SetActivity.class);
			break;
		case R.id.mine_top_msg://消息中心->聊天页面
			// This fragment is itself registered, so its onEventMainThread receives 8192 and hides
			// the unread dot before the chat screen opens.
			EventBus.getDefault().post(new CodeBean(8192));
			openActivity(ChatActivity.class,"theme","0");
			break;
		case R.id.mine_top_account://我的账户
			Intent intent0=new Intent(getActivity(),MineAccountActivity.class);
			// Sent as an int; it is 0 if GetUserInfo has not yet succeeded.
			intent0.putExtra("account",chinesecoin);
			startActivity(intent0);
			break;
		case R.id.mine_tv_like://我的支持度
			// The same activity serves both entries; only the title and the boolean differ, and
			// both use the signed-in user's id.
			GiveActivity.ToGiveActivity(getActivity(),"我的支持度",true,BaseInfo.UserId);
			break;
		case R.id.mine_tv_give://蜜糖贡献榜
			GiveActivity.ToGiveActivity(getActivity(),"蜜糖贡献榜",false,BaseInfo.UserId);
			break;
		case R.id.mine_tv_multi_function:
			Intent intent1=new Intent(getActivity(),WithDrawActivity.class);
			startActivity(intent1);
			break;
		case R.id.mine_lo_guanzhu:
			Intent intent2 = new Intent(getActivity(),FollowActivity.class);
			intent2.putExtra("myfo",myfolllist);
			intent2.putExtra("type", "guanzhu");
			startActivity(intent2);
			break;
		case R.id.mine_lo_fans:
			Intent intent3= new Intent(getActivity(),FansActivity.class);
			intent3.putExtra("myfans", myfanslist);
			intent3.putExtra("type", "fans");
			startActivity(intent3);
			break;
		case R.id.mine_live:
			openActivity(MineLiveActivity.class);
			break;
		default:
			break;
		}
	}
	
	

	@Override
	protected void getSaveData(Bundle savedInstanceState) {}

	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container,
						Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root parameters are not applied here.
		View view = inflater.inflate(R.layout.fragment_mine, null);
		// Binds the @ViewInject fields and the @OnClick handler; every later use of those views
		// depends on this running first.
		ViewUtils.inject(this,view);
		// Paired with the unregister in onDestroyView, so a recreated view registers again without
		// a duplicate subscription.
		EventBus.getDefault().register(this);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The follow count and the fan list are refreshed on every resume, as well as once in processLogic.
		GetUserInfo(BaseInfo.UserId);
		GetFoll();
		GetFans();
		// Read before the request started above has returned, so name, avatar and signature come
		// from the stored user; the callback refreshes only the counts and the account line.
		user = BaseInfo.base_user;
		PicassoUtils.displayImage(user.getAvatar(), user_head, 1, R.drawable.details_touxiang_bg);
		mine_top_nums.setText("蜜家号:"+BaseInfo.UserId);
		// A null or empty name shows a placeholder prompt.
		if(user.getName()==null||user.getName().length()==0){
			mine_top_name.setText("请设置用户名");
		}else{
			mine_top_name.setText(user.getName()+"");
		}
		if(user.getSex().equalsIgnoreCase("male")){
			mine_top_sex.setImageResource(R.drawable.user_man);
		}else{
			mine_top_sex.setImageResource(R.drawable.user_woman);
		}
		// With no level the text falls back to "1" and level_head keeps its current image.
		if(user.getLevel()!=null){
			level_num.setText(user.getLevel()+"");
			level_head.setImageResource(LevelUtils.isLevel(StringUtils.LevelInt(user.getLevel())));
		}else {
			level_num.setText("1");
		}
		// An empty signature shows a placeholder line.
		if(user.getSignature().equalsIgnoreCase("")){
			mine_top_qianming.setText("我很懒，所以什么都没写");
		}else{
			mine_top_qianming.setText(user.getSignature() +"");
		}
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// MainActivity shows this tab again with show(), which does not resume it.
		if (!hidden && isResumed()) {
			GetUserInfo(BaseInfo.UserId);
		}
	}
	public void GetUserInfo( String userid ) {
		// Only onSuccess is handled; a response whose code is not 0 changes nothing, so the old
		// figures stay on screen.
		modle.GetAddInfo(new HttpUtils.HttpCallback() {
			@Override
			public void onSuccess(String data) {
				UserBean responseBean = JsonUtils.deserialize(data, UserBean.class);
				int code = responseBean.getCode();
				if (code == 0) { 
					user = responseBean.getData();
					// The total is turned into a string and parsed as a long before
					// StringUtils.ParseInt formats it for display.
					String num = StringUtils.ParseInt(Long.parseLong(user.getMecointotal()+""));
					mine_nums_zan.setText(num+"");
					mine_nums_live.setText(user.getLivecount()+"");
					mine_nums_fensi.setText(StringUtils.ParseInt(user.getFanscount()));
					// Integer division drops the remainder: 12345 becomes 123 and 99 becomes 0.
					chinesecoin=user.getChinesecoin()/100;
					mine_top_account.setText("我的账户  "+chinesecoin+"中国币");
					// Saved and put in BaseInfo.base_user so the next onResume fills the header
					// from this response.
					LocationUserUtil.SaveUser(user);
					BaseInfo.base_user=user;
				}
			}
		});
	}

	public void Getfan() {
		// The model saves the fan count to the stored user; the list it returns is the one of the
		// last completed request.
		List<UserEntity> fans = modle.GetFansList();
		// A null result keeps the previous list, so the fan screen still gets the last good data.
		if (fans != null) {
			// Copied so the list handed to FansActivity is separate from the one the model holds.
			myfanslist = new ArrayList<UserEntity>(fans);
		}
	}
	/**
	 * EventBus calls this on the main thread after registration in setConentView. A new private
	 * message (4096) shows the unread dot; 8192, posted when the message centre is opened, hides it.
	 */
	public void onEventMainThread(CodeBean event) {
		// Codes other than 4096 and 8192 leave the dot as it is.
		if(event.getCode()==4096){
			mine_unread.setVisibility(View.VISIBLE);
		}else if(event.getCode()==8192){
			mine_unread.setVisibility(View.GONE);
		}
	}
	public void Getguanzhu() {
		// The follow list the program keeps (MainApplication.MyAttentUsers). A null list shows 0,
		// as an empty one does.
		List<UserEntity> follows = modle.GetAttentList();
		if (follows != null) {
			// Copied for the same reason as the fan list; its size, not the user count from
			// GetUserInfo, drives the follow figure.
			myfolllist = new ArrayList<UserEntity>(follows);
			if(myfolllist.size()==0){
				mine_nums_guanzhu.setText("0");
			}else{
				// The size goes through a string and a long only to match StringUtils.ParseInt;
				// for example, three follows are passed as 3L.
				String num = StringUtils.ParseInt(Long.parseLong(myfolllist.size()+""));
				mine_nums_guanzhu.setText(num);
			}
		}else {
			mine_nums_guanzhu.setText("0");
		}
	}
}
