/*
 * Pre-broadcast screen where the user enters a room title, toggles location, picks at most one
 * share target, and then asks ReadyUpLiveModle to create the room. The model is built with
 * roomHandler, and its 1001–1004 messages show progress, re-enable the start button or close the
 * screen. Share state is kept both in five boolean flags and in SHARETYPE. Checkf resets them all
 * before each selection, so one tap leaves at most one target chosen. The room address jid is
 * built once in processLogic and reused by every start attempt.
 */
package com.galsadex.android.me.ui.activity.uplive;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.model.uplive.ReadyUpLiveModle;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.utils.publics.DateUtils;
import com.galsadex.android.me.utils.publics.KeyBoardUtils;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.galsadex.android.me.utils.publics.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 准备直播界面
 * 
 * 
 */
public class ReadyUpLiveActivity extends BaseActivity implements
		View.OnClickListener {

	// 标题输入框
	@ViewInject(R.id.room_title)
	private EditText room_name;
	@ViewInject(R.id.bt_back)
	private ImageButton bt_back;
	@ViewInject(R.id.readylive_gps)
	private Button readylive_gps;
	@ViewInject(R.id.add_title)
	private Button add_title;
	@ViewInject(R.id.readylive_re)
	private RelativeLayout readylive_re;
	// 创建房间进度条
	@ViewInject(R.id.live_progressBar)
	private ProgressBar live_progressBar;
	// 开始直播按钮
	@ViewInject(R.id.readylive_startbt)
	private Button start_live;
	// 第三方分享的按钮
	@ViewInject(R.id.share_weixin)
	private CheckBox share_weixin;
	@ViewInject(R.id.share_weibo)
	private CheckBox share_weibo;
	@ViewInject(R.id.share_qq)
	private CheckBox share_qq;
	@ViewInject(R.id.share_weixinroom)
	private CheckBox share_weixinroom;
	@ViewInject(R.id.share_kongjian)
	private CheckBox share_kongjian;
	// 第三方分享选中的背景
	@ViewInject(R.id.share_weixin_bg)
	private TextView share_weixin_bg;
	@ViewInject(R.id.share_weibo_bg)
	private TextView share_weibo_bg;
	@ViewInject(R.id.share_qq_bg)
	private TextView share_qq_bg;
	@ViewInject(R.id.share_weixinroom_bg)
	private TextView share_weixinroom_bg;
	@ViewInject(R.id.share_kongjian_bg)
	private TextView share_kongjian_bg;
	@ViewInject(R.id.share_group)
	private LinearLayout share_group;

	boolean b;
	private ReadyUpLiveModle modle;
	private Handler handler = new Handler();
	// 用户是否打开定位
	private boolean IsGps = true;
	// 分享的类型；0 不分享
	private int SHARETYPE = 0;

	public static void ToReadLive(Context context) {
		Intent intent = new Intent(context, ReadyUpLiveActivity.class);
		context.startActivity(intent);
	}

	@Override
	public int getResLayoutId() {
		// Pan mode moves the window rather than resizing the layout when the keyboard opens for
		// the title field.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		return R.layout.activity_ready_live;
	}

	@Override
	protected void processLogic() {
		modle = new ReadyUpLiveModle(this, roomHandler);
		// User id plus the current time plus a fixed conference suffix. Because it is built once
		// here, repeated start taps on the same screen reuse one address.
		jid = BaseInfo.UserId + DateUtils.getCurrentTime() + "@conference.localhost";

	}
	@Override
	protected void findViews() {
		ViewUtils.inject(this);
		start_live.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		readylive_gps.setOnClickListener(this);
		add_title.setOnClickListener(this);
		share_qq.setOnClickListener(this);
		share_kongjian.setOnClickListener(this);
		share_weibo.setOnClickListener(this);
		share_weixin.setOnClickListener(this);
		share_weixinroom.setOnClickListener(this);

		// Focus is requested first so the keyboard opens on the title field.
		room_name.requestFocus();
		// 获取焦点后打开软键盘
		KeyBoardUtils.openKeybord(room_name, this);
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	//取消分享的点击状态
	  void Checkf(){
		share_qq_bg.setVisibility(View.GONE);
		share_weibo_bg.setVisibility(View.GONE);
		share_weixinroom_bg.setVisibility(View.GONE);
		share_weixin_bg.setVisibility(View.GONE);
		share_kongjian_bg.setVisibility(View.GONE);
			SHARETYPE=0;
		IsWX = false;
		IsWxRoom = false;
		IsQQRoom = false;
		IsQQ = false;
		IsWB = false;
		share_weixin.setChecked(false);
		share_weibo.setChecked(false);
		share_qq.setChecked(false);
		share_weixinroom.setChecked(false);
		share_kongjian.setChecked(false);
	  }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.bt_back:
			KeyBoardUtils.closeKeybord(room_name, this);
			finish();
			break;
		// 设置是否允许定位
		case R.id.readylive_gps:
			// The label shows the new state: if location is currently on, this tap turns it off.
			if (IsGps) {
				readylive_gps.setText(" 已关闭");
			} else {
				readylive_gps.setText(" 已开定位");
			}
			IsGps = !IsGps;
			modle.OpenLocation(IsGps);
			break;

		// 开始直播
		case R.id.readylive_startbt:
			KeyBoardUtils.closeKeybord(room_name, this);
			String s = room_name.getText().toString();
			// Trims the title and removes every space, so " a b " becomes "ab" and a title of only
			// spaces is rejected. The space-free text is what gets sent.
			String ss = s.trim();
			ss = ss.replaceAll(" ", "");
			if (ss.equals("")) {
				MyToastUtils.showToast(this, "请输入标题");
			} else {
				// The title goes through SetBase64Name; "你好" is a fixed third argument, and the
				// selected SHARETYPE goes last.
				modle.GetNetDate( StringUtils.SetBase64Name(ss), jid, "你好", SHARETYPE);
			}
			break;
		//分享
		case R.id.share_weibo:
			// The flag is saved before Checkf resets it, so tapping an already chosen target
			// leaves no target selected.
			boolean wasWB = IsWB;
			Checkf();
			if(!wasWB)
			{
				share_weibo.setChecked(true);
				IsWB = true;
				SHARETYPE = BaseInfo.WBROOMSHAR;
				share_weibo_bg.setVisibility(View.VISIBLE);
			}
			else
			{
				share_weibo.setChecked(false);
				IsWB = false;
				SHARETYPE = 0;
				share_weibo_bg.setVisibility(View.GONE);
			}
			break;
		case R.id.share_weixin:
			boolean wasWX = IsWX;
			Checkf();
			if(!wasWX)
			{
				share_weixin.setChecked(true);
				IsWX = true;
				SHARETYPE =  BaseInfo.WXUSERSHAR;
				share_weixin_bg.setVisibility(View.VISIBLE);
			}
			else
			{
				share_weixin.setChecked(false);
				IsWX = false;
				SHARETYPE = 0;
				share_weixin_bg.setVisibility(View.GONE);
			}
			break;
		case R.id.share_weixinroom:
			boolean wasWxRoom = IsWxRoom;
			Checkf();
			if(!wasWxRoom)
			{
				share_weixinroom.setChecked(true);
				IsWxRoom = true;
				SHARETYPE =BaseInfo.WXROOMSHAR;
				share_weixinroom_bg.setVisibility(View.VISIBLE);
			}
			else
			{
				share_weixinroom.setChecked(false);
				IsWxRoom = false;
				SHARETYPE =0;
				share_weixinroom_bg.setVisibility(View.GONE);
			}
			break;
		case R.id.share_qq:
			boolean wasQQ = IsQQ;
			Checkf();
			if(!wasQQ)
			{
				share_qq.setChecked(true);
				IsQQ = true;
				SHARETYPE = BaseInfo.QQUSERSHAR;
				share_qq_bg.setVisibility(View.VISIBLE);
			}
			else
			{
				share_weibo.setChecked(false);
				IsQQ = false;
				SHARETYPE = 0;
				share_qq_bg.setVisibility(View.GONE);
			}
			break;
		case R.id.share_kongjian:
			boolean wasQQRoom = IsQQRoom;
			Checkf();
			if(!wasQQRoom)
			{
				share_kongjian.setChecked(true);
				IsQQRoom = true;
				SHARETYPE = BaseInfo.QQHOOMRSHAR;
				share_kongjian_bg.setVisibility(View.VISIBLE);
			}
			else
			{
				share_kongjian.setChecked(false);
				IsQQRoom = false;
				SHARETYPE = 0;
				share_kongjian_bg.setVisibility(View.GONE);
			}
			break;

		}
	}
//	第三方分享的标志
		Boolean typeIsLive = false;
		/**
		 * Mirror the share checkboxes; after any share tap, at most one of them is true.
		 */
		boolean IsWX = false;
		boolean IsWxRoom = false;
		boolean IsQQRoom = false;
		boolean IsQQ = false;
		boolean IsWB = false;

	private String jid;

	/**
	 * 创建房间进度消息
	 * 
	 */
	private final static int CreatingRoom = 1001;
	private final static int CreatRoomSuccess = 1002;
	private final static int CreatRoomFild = 1003;
	private final static int CreatRoomOtherFild = 1004;

	private Handler roomHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CreatingRoom:
				live_progressBar.setVisibility(View.VISIBLE);
				// The start button stays disabled while a room is being created, which prevents a
				// second request.
				start_live.setClickable(false);
				break;
			case CreatRoomSuccess:
				// Success closes this screen; the progress bar is hidden on the way out.
				finish();
				live_progressBar.setVisibility(View.GONE);
				break;
			case CreatRoomFild:
				live_progressBar.setVisibility(View.GONE);
				MyToastUtils.showToast(ReadyUpLiveActivity.this, "直播失败，请稍后再试");
				start_live.setClickable(true);
				break;
			// Unlike the plain failure code, this one shows no toast and only re-enables start.
			case CreatRoomOtherFild:
				live_progressBar.setVisibility(View.GONE);
				start_live.setClickable(true);
				break;
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Closes the keyboard before the screen loses focus so it does not stay open over the next
		// screen.
		KeyBoardUtils.closeKeybord(room_name, this);
		super.onPause();
	}

	@Override
	public void onEventMainThread(CodeBean code) {
		
	}

}
