/*
 * Hosts the main screen, where a hall fragment and a mine fragment share one container and are
 * toggled by two bottom buttons. The live button opens ReadyUpLiveActivity only when
 * BaseInfo.ISNETCONTEXT is set. EventBus code 5001 starts MeChatService, and -5001 shows a failure
 * toast. Setup registers BaseInfo.UserId as the JPush alias and records analytics under
 * "MainPage". Pressing back twice within two seconds sends the task to the background.
 */
package com.galsadex.android.me.ui.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.galdeza.lib.analytics.GaldeZaProbe;
import com.galsadex.android.me.MainApplication;
import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.model.main.ModleMain;
import com.galsadex.android.me.server.MeChatService;
import com.galsadex.android.me.ui.activity.uplive.ReadyUpLiveActivity;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.ui.mfragment.main.HallFragment;
import com.galsadex.android.me.ui.mfragment.main.MineFragment;
import com.galsadex.android.me.utils.GetGiftTools;
import com.galsadex.android.me.utils.publics.DbUtil;
import com.galsadex.android.me.utils.publics.GetLocationUtil;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity {
	// 大厅界面
	private HallFragment hall;
	// 我的页面
	private MineFragment mine;
	// 大厅按钮
	@ViewInject(R.id.hall_btn)
	private ImageView hall_btn;
	// 直播按钮
	@ViewInject(R.id.live_btn)
	private ImageView live_btn;
	// 我按钮
	@ViewInject(R.id.mine_btn)
	private ImageView mine_btn;
	// dbutils
	private DbUtils dbUtils;
	/**
	 * Used only to post the two-second reset of the back-press flag.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private ModleMain modle;

	@Override
	public int getResLayoutId() {
		return R.layout.activity_me_main;
	}

	@Override
	protected void findViews() {
		modle=new ModleMain();
		modle.GetAttents();
		// Injection fills the three buttons and binds onclick.
		ViewUtils.inject(this);
		DbUtil db = new DbUtil(this);
		dbUtils = db.getDbUtils();
		
		//极光
		JPushInterface.setAliasAndTags(MainApplication.getInstance(),
				BaseInfo.UserId, null);
		GaldeZaProbe.onEvent("MainPage");
	}

	@OnClick({ R.id.hall_btn, R.id.live_btn, R.id.mine_btn })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.hall_btn:
			// Each tab button colours its own icon and greys the other, and the fragment pair
			// passed to switchFragment is reversed between the two tab cases.
			hall_btn.setImageResource(R.drawable.hall_btn);
			mine_btn.setImageResource(R.drawable.mine_btn_gray);
			switchFragment(R.id.layout_fargment, mine, hall);
			break;
		case R.id.live_btn:

			// The GPS request and the live screen happen only when the network flag is set;
			// otherwise only the no_net toast shows.
			if (BaseInfo.ISNETCONTEXT) {
				GetLocationUtil.GetGPS();
				Intent intent = new Intent(MainActivity.this, ReadyUpLiveActivity.class);
				startActivity(intent);
			} else {
				MyToastUtils.showToast(MainActivity.this, R.string.no_net);
			}

			break;
		case R.id.mine_btn:
			hall_btn.setImageResource(R.drawable.hall_btn_gray);
			mine_btn.setImageResource(R.drawable.mine_btn);
			switchFragment(R.id.layout_fargment, hall, mine);
			break;
		}

	}

	@Override
	protected void processLogic() {
		hall = new HallFragment(MainActivity.this);
		mine = new MineFragment();
		// 加入fragment
		addFragment(R.id.layout_fargment, mine);
		// Mine is added first and hall second into the same container, so both fragments exist
		// before either tab button is used.
		addFragment(R.id.layout_fargment, hall);
		//保存获取礼物返回信息
		GetGiftTools.getInstance(this).SaveGifts(this);
		
	}

	@Override
	public void onEventMainThread(CodeBean cb) {
		switch (cb.getCode()) {
		// 5001 is posted by the LOGINXMPPSUCCESS handlers in LoginActivity and AdvertActivity.
		case 5001:
			//登陆私信服务器成功后启动服务
			Intent intent = new Intent(MainActivity.this, MeChatService.class);
			startService(intent);
			break;
		case -5001:
			//登陆失败
			MyToastUtils.showToast(MainActivity.this, "登陆失败");
			break;
		}
	}

	@SuppressLint("ShowToast")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Same two-press logic as LoginActivity: a second press within 2000 ms moves the task
			// to the background.
			if (isOnKeyBacking) {
				mHandler.removeCallbacks(onBackTimeRunnable);
				if (mBackToast != null) {
					mBackToast.cancel();
				}
					moveTaskToBack(false);
				isKeyDown = true;
			} else {
				isOnKeyBacking = true;
				if (mBackToast == null) {
					mBackToast = Toast.makeText(MainActivity.this, "再按一次返回桌面",
							2000);
				}
				mBackToast.show();
				mHandler.postDelayed(onBackTimeRunnable, 2000);
				isKeyDown = true;
			}
			break;
		}
		return isKeyDown;
	}

	/**
	 * 再按一次返回桌面
	 */
	private Toast mBackToast;
	private boolean isOnKeyBacking;
	private Runnable onBackTimeRunnable = new Runnable() {

		@Override
		public void run() {
			// Clearing the flag makes the next back press start over with the toast.
			isOnKeyBacking = false;
			if (mBackToast != null) {
				mBackToast.cancel();
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// The "MainPage" event is opened on start and closed on stop.
		GaldeZaProbe.onEventBegin("MainPage");
	}

	@Override
	protected void onStop() {
		super.onStop();
		GaldeZaProbe.onEventEnd("MainPage");
	}
}
