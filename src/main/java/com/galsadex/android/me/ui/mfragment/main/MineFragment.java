package com.galsadex.me.mfragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.BaseApiBean;
import com.galsadex.me.APIManager.LiveApiBean;
import com.galsadex.me.APIManager.UserApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.chat.ChatActivity;
import com.galsadex.me.activity.mine.FollowActivity;
import com.galsadex.me.activity.mine.GiveActivity;
import com.galsadex.me.activity.mine.MineAccountActivity;
import com.galsadex.me.activity.mine.MineLiveActivity;
import com.galsadex.me.activity.mine.SetActivity;
import com.galsadex.me.activity.withdraw.WithDrawActivity;
import com.galsadex.me.bean.ChatInfo;
import com.galsadex.me.bean.MyFollowerBean;
import com.galsadex.me.bean.UserBean;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.mfragment.BaseFragment;
import com.galsadex.me.mview.CircleImageView;
import com.galsadex.me.utils.GetAndSetAttentUtils;
import com.galsadex.me.utils.GetAndSetUserUtils;
import com.galsadex.me.utils.IOUtils;
import com.galsadex.me.utils.LevelUtils;
import com.galsadex.me.utils.MyToastUtils;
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

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MineFragment extends BaseFragment{
	@ViewInject(R.id.mine_top_bg)	ImageView mine_top_bg;
	@ViewInject(R.id.mine_top_nums) TextView mine_top_nums;
	@ViewInject(R.id.user_head)	CircleImageView user_head;
	@ViewInject(R.id.level_num) 	TextView level_num;
	@ViewInject(R.id.level_head)	ImageView level_head;
	@ViewInject(R.id.mine_top_name)	TextView mine_top_name;
	@ViewInject(R.id.mine_top_sex)	ImageView mine_top_sex;
	@ViewInject(R.id.mine_top_qianming)	TextView mine_top_qianming;
	@ViewInject(R.id.mine_nums_guanzhu)	TextView mine_nums_guanzhu;
	@ViewInject(R.id.mine_nums_fensi)	TextView mine_nums_fensi;
	@ViewInject(R.id.mine_nums_live)	TextView mine_nums_live;
	@ViewInject(R.id.mine_nums_zan)	TextView mine_nums_zan;
	@ViewInject(R.id.mine_top_set)	ImageView mine_top_set;
	@ViewInject(R.id.mine_unread)	ImageView mine_unread;
	@ViewInject(R.id.give_num)	TextView give_num;
	private UserEntity user;
	private GetAndSetAttentUtils attent;
	private int chinesecoin;
	private ArrayList<UserEntity> myfolllist= new ArrayList<UserEntity>();
	private ArrayList<UserEntity> myfanslist= new ArrayList<UserEntity>();
	String headurl;
	/**
	 * Created on the main thread, so it runs on the main looper. Background loads post bitmaps
	 * here because views may only be touched on that thread. What 1 only shows the bitmap; what 2
	 * also stores the avatar URL under "head" and saves the bitmap to me/head.jpg.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Bitmap bitmap;
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				bitmap = (Bitmap) msg.obj;
				user_head.setImageBitmap(bitmap);
				break;
			case 2:
				bitmap = (Bitmap) msg.obj;
				user_head.setImageBitmap(bitmap);
				SharePreferenceUtil.setValue(MainApplication.getInstance(),"head",user.getAvatar());
				IOUtils.saveBitmap(bitmap,"me/head.jpg");
				break;
			default:

				break;
			}
		}
	};
	private List<UserEntity> giftStatList = new ArrayList<UserEntity>();
	@Override
	protected void findViews(View view) {}

	@Override
	protected void setListener() {}

	@Override
	protected void processLogic() {
		Set<String> tags = new HashSet<String>();
		for (UserEntity userEntity : MainApplication.MyAttentUsers) {
			tags.add("" + userEntity.getId());
		}
		attent=new GetAndSetAttentUtils();		
		GetFoll();
		GetFans();
	}
	
	
	
	private void SetHead() {
		// Network access must stay off the main thread. The bitmap goes back through
		// messageHandler with what 1.
		new Thread(){
			@Override
			public void run(){
				try {
					URL url;
					String urls = user.getAvatar();
					// A null avatar loads nothing. Only a value starting with "http:" is used as
					// is; anything else is appended to the base host.
					if (urls != null) {
						if (urls.startsWith("http:")) {
							 url = new URL(user.getAvatar());
						} else {
							 url = new URL(BaseApiBean.GetBaseHost()+user.getAvatar());
						}
						HttpURLConnection conn = (HttpURLConnection)url.openConnection();
						conn.setRequestMethod("GET");
						conn.setConnectTimeout(5*1000);

						// Only a 200 reply is decoded. A stream BitmapFactory cannot decode gives
						// null, and then nothing is posted.
						if(conn.getResponseCode()==200){
							InputStream inputStream = conn.getInputStream();
							Bitmap bitmap= BitmapFactory.decodeStream(inputStream);
							if (bitmap!=null) {
								IOUtils.saveBitmap(bitmap, "me/head.jpg");
								Message m = new Message();
								m.obj=bitmap;
								m.what=1;
								messageHandler.sendMessage(m);
							}
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	private void GetFans() {
		Getfan();
	}
	private void GetFoll() {
		Getguanzhu();
	}
	/**
	 * Starts target with a single string extra stored under name.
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
	@Override
	@OnClick({2131296812, 2131296877, 2131296819, 2131296822, 2131296824, 2131296813, 2131296879, 2131296883,
			2131296881, 2131296828})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_top_set://设置
			openActivity(SetActivity.class);
			break;
		case R.id.mine_top_msg://消息中心->聊天页面
			// Posted before opening the chat so every subscriber, this fragment included, sees the
			// state change; here it hides the unread dot.
			ChatInfo info = new ChatInfo(4369);
			EventBus.getDefault().post(info);
			openActivity(ChatActivity.class,"theme","0");
			break;
		case R.id.mine_top_account://我的账户
			openActivity(MineAccountActivity.class,"account",chinesecoin+"");
			break;
		case R.id.mine_tv_like://我的支持度
			openActivity(GiveActivity.class,"title","我的支持度");
			break;
		case R.id.mine_tv_give://蜜糖贡献榜
			Intent intent=new Intent(getActivity(),GiveActivity.class);
			intent.putExtra("title","蜜糖贡献榜");
			intent.putExtra("userId",user.getId());
			startActivity(intent);
			break;
		case R.id.mine_tv_multi_function:
			Intent intent1=new Intent(getActivity(),WithDrawActivity.class);
			startActivity(intent1);
			break;
		case R.id.mine_lo_guanzhu:
			Intent intent2 = new Intent(getActivity(),FollowActivity.class);
			// The list goes in as a Serializable extra, so its UserEntity items must be
			// serializable for the activity to start.
			intent2.putExtra("myfo",myfolllist);
			intent2.putExtra("type", "guanzhu");
			startActivity(intent2);
			break;
		case R.id.mine_lo_fans:
			Intent intent3= new Intent(getActivity(),FollowActivity.class);
			intent3.putExtra("myfans", myfanslist);
			intent3.putExtra("type", "fans");
			startActivity(intent3);
			break;
		case R.id.mine_live:
			// A null list means the lives have not been fetched yet; an empty one means the user
			// has none.
			if (MainApplication.Mylives!=null) {
				if (MainApplication.Mylives.size()>0) {
					openActivity(MineLiveActivity.class);
				}else {
					MyToastUtils.showToast(MainApplication.getInstance(), "您还没有直播,请去直播");
				}
			}else{
				MyToastUtils.showToast(MainApplication.getInstance(), "获取中,请稍后");
			}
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
		// With a null parent, the root layout parameters from the XML are not applied.
		View view = inflater.inflate(R.layout.fragment_mine, null);
		ViewUtils.inject(this,view);
		// Registration happens with the view, so the unread dot reacts to ChatInfo events from
		// then on.
		EventBus.getDefault().register(this);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The follow and fan lists are requested on every resume, as well as once in processLogic.
		GetUserInfo(MainApplication.UserId);
		GetFoll();
		GetFans();
		// The user read here is the stored copy. GetUserInfo above is asynchronous, so its reply
		// replaces user only after this method has filled in the header.
		user = GetAndSetUserUtils.GetUser();
		// One Message serves all three branches below. Only one branch runs per resume, so it is
		// sent at most once.
		Message m = new Message();
		// A stored "head" that matches the current avatar takes the what-1 path, which only shows
		// the image. Otherwise what 2 also records the avatar under "head" and writes me/head.jpg,
		// so the next resume with the same avatar takes the what-1 path.
		if(SharePreferenceUtil.contains(MainApplication.getInstance(),"head")){
			headurl = SharePreferenceUtil.getString(MainApplication.getInstance(),"head", "");
			if(headurl.equalsIgnoreCase(user.getAvatar())){
				Glide.with(MainApplication.getInstance()).load(user.getAvatar()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

						m.obj = resource;
						m.what = 1;
						messageHandler.sendMessage(m);
					}
				});

			}else{
				Glide.with(MainApplication.getInstance()).load(headurl).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

						m.obj = resource;
						m.what = 2;
						messageHandler.sendMessage(m);
					}
				});
			}
		}else{
			Glide.with(MainApplication.getInstance()).load(user.getAvatar()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

					m.obj = resource;
					m.what = 2;
					messageHandler.sendMessage(m);
				}
			});
		}
		mine_top_nums.setText("蜜家号:"+MainApplication.UserId);
		if(user.getName()==null||user.getName().length()==0){
			mine_top_name.setText("请设置用户名");
		}else{
			mine_top_name.setText(user.getName()+"");
		}
		// Any sex other than "male", ignoring case, shows the female icon.
		if(user.getSex().equalsIgnoreCase("male")){
			mine_top_sex.setImageResource(R.drawable.user_man);
		}else{
			mine_top_sex.setImageResource(R.drawable.user_woman);
		}
		// A missing level shows "1" and leaves the level badge image unchanged.
		if(user.getLevel()!=null){
			level_num.setText(user.getLevel()+"");
			level_head.setImageResource(LevelUtils.isLevel(StringUtils.LevelInt(user.getLevel())));
		}else {
			level_num.setText("1");
		}
		// An empty signature shows the placeholder text.
		if(user.getSignature().equalsIgnoreCase("")){
			mine_top_qianming.setText("我很懒，所以什么都没写");
		}else{
			mine_top_qianming.setText(user.getSignature() +"");
		}
	}
	public void GetUserInfo( String userid ) {
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		String requestUrl = UserApiBean.requestUserInfo(MainApplication.IPhone, MainApplication.Captcha,MainApplication.UserId);
		HttpRequestCallBack<UserBean> requestCallBack = new HttpRequestCallBack<UserBean>(
		new JsonParser(), UserBean.class) {
			@Override
			protected void handleError(HttpException exception, String message) {
			}
			@Override
			protected void handleResult(HttpResponseInfo<UserBean> response)
			{
			
				UserBean responseBean = response.result;
				int code = responseBean.getCode();
				String message = responseBean.getDescription();
				if (code == 0) { 
					user = responseBean.getData();
					String num = StringUtils.ParseInt(Long.parseLong(user.getMecointotal()+""));
					mine_nums_zan.setText(num+"");
					mine_nums_live.setText(MainApplication.Mylives.size()+"");
					// Integer division drops the remainder, so 250 becomes 2. This value is what
					// the account screen receives.
					chinesecoin=user.getChinesecoin()/100;
					GetAndSetUserUtils.SaveUserBean(user);
				}
			}
		};
		HttpRequestParams params = new HttpRequestParams(requestMethod, requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}

	public void getUserGiftStatList(String userId){
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		String requestUrl = LiveApiBean.getUserGiftStatList(MainApplication.UserId,MainApplication.Captcha,userId);
		HttpRequestCallBack<MyFollowerBean> requestCallBack = new HttpRequestCallBack<MyFollowerBean>(
		new JsonParser(), MyFollowerBean.class) {
			@Override
			protected void handleError(HttpException exception, String message) {
			}
			@Override
			protected void handleResult(HttpResponseInfo<MyFollowerBean> response) {
				MyFollowerBean responseBean = response.result;
				int code = responseBean.getCode();
				String message = responseBean.getDescription();
				if (code == 0) {
					giftStatList = responseBean.getData();
					// A non-empty list shows its size, a null list hides the badge, and an empty
					// list leaves the badge as it was.
					if (giftStatList != null) {
						if (giftStatList.size() > 0) {
							give_num.setVisibility(View.VISIBLE);
							give_num.setText(giftStatList.size() + "");
						}
					}else{
						give_num.setVisibility(View.GONE);
					}
				}else if (code ==1004){
					giftStatList = null;
				}else {
					giftStatList = null;
				}

			}
		};
		HttpRequestParams params = new HttpRequestParams(requestMethod, requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}
	public void Getfan() {
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		String requestUrl = UserApiBean.getMyFansList(MainApplication.IPhone,MainApplication.Captcha);

		HttpRequestCallBack<MyFollowerBean> requestCallBack = new HttpRequestCallBack<MyFollowerBean>(
		new JsonParser(), MyFollowerBean.class) {
			@Override
			protected void handleError(HttpException exception, String message) {
				MyToastUtils.showToast(MainApplication.getInstance(), "联网失败");
			}
			@Override
			protected void handleResult(HttpResponseInfo<MyFollowerBean> response) {
				MyFollowerBean responseBean = response.result;
				int code = responseBean.getCode();
				String message = responseBean.getDescription();
				if (code == 0) {
					myfanslist = (ArrayList<UserEntity>) responseBean.getData();
					// Only a non-empty list updates the stored fan count. An empty one shows 0 and
					// leaves the stored user unchanged.
					if (myfanslist.size()>0) {
						String num = StringUtils.ParseInt(Long.parseLong(myfanslist.size()+""));
						UserEntity users=GetAndSetUserUtils.GetUser();
						users.setFanscount(myfanslist.size());
						GetAndSetUserUtils.SaveUserBean(users);
						mine_nums_fensi.setText(num);
					} else {
						mine_nums_fensi.setText("0");
					}
				} else {
					// Any non-zero code shows 0. Connection failures instead show a toast and
					// leave the text as it was.
					mine_nums_fensi.setText("0");
				}
			}
		};
		HttpRequestParams params = new HttpRequestParams(requestMethod, requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);

	}
	/**
	 * EventBus calls this on the main thread after registration in setConentView. Only state 4368
	 * shows the unread dot; any other state, including the 4369 posted when the message centre is
	 * opened, hides it.
	 */
	public void onEventMainThread(ChatInfo event) {
		if(event.getState()==4368){
			mine_unread.setVisibility(View.VISIBLE);
		}else{
			mine_unread.setVisibility(View.GONE);
		}
	}
	public void Getguanzhu() {
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		String requestUrl = UserApiBean.getMyFollowerList(MainApplication.IPhone,MainApplication.Captcha);
		HttpRequestCallBack<MyFollowerBean> requestCallBack = new HttpRequestCallBack<MyFollowerBean>(
		new JsonParser(), MyFollowerBean.class) {
			@Override
			protected void handleError(HttpException exception, String message) {
				MyToastUtils.showToast(MainApplication.getInstance(), "联网失败");
			}
			@Override
			protected void handleResult(HttpResponseInfo<MyFollowerBean> response) {
				MyFollowerBean responseBean = response.result;
				int code = responseBean.getCode();
				String message = responseBean.getDescription();
				if (code == 0) {
					myfolllist = (ArrayList<UserEntity>) responseBean.getData();
					// A null list shows 0, as an empty one does. Only a non-empty list updates the
					// stored follower count.
					if (myfolllist != null) {
						if(myfolllist.size()==0){
							mine_nums_guanzhu.setText("0");
						}else{
							String num = StringUtils.ParseInt(Long.parseLong(myfolllist.size()+""));
							UserEntity users=GetAndSetUserUtils.GetUser();
							users.setFollowercount(myfolllist.size());
							GetAndSetUserUtils.SaveUserBean(users);
							mine_nums_guanzhu.setText(num);
						}
					}else {
						mine_nums_guanzhu.setText("0");
					}
					// Runs for every code 0 reply, so the saved list and
					// MainApplication.MyAttentUsers take whatever the server sent, null included.
					GetAndSetAttentUtils ut=new GetAndSetAttentUtils();
					ut.SaveLocationAttentUser(myfolllist);
					MainApplication.MyAttentUsers=myfolllist;
				}
				// Code 1008 shows 0; other non-zero codes leave the count as it was.
				if(code==1008){
					mine_nums_guanzhu.setText("0");
				}
			}
		};
		HttpRequestParams params = new HttpRequestParams(requestMethod,requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}
}
