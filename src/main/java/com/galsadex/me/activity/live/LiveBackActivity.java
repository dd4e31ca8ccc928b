/*
 * Plays back a recorded live session. It reads the video address, jid, live id and user id from
 * the launching intent and passes them to a LiveBackFragment placed in the playback container. It
 * keeps the screen on through a window flag and a bright wake lock. The wake lock is created in
 * processLogic and then acquired and released in onResume and onPause, so it must exist before the
 * first onResume.
 */
package com.galsadex.me.activity.live;

import android.os.PowerManager;
import android.view.WindowManager;

import com.galsadex.android.me.R;
import com.galsadex.me.activity.BaseActivity;
import com.galsadex.me.listener.ScrollListener;
import com.galsadex.me.mfragment.LiveBackFragment;

public class LiveBackActivity extends BaseActivity {

	LiveBackFragment fragment;
	private String url;//视频地址
	private String jid;//用来获取封面
	private String roomid;//房间id
	ScrollListener listener;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	private int userid;

	@Override
	public int getResLayoutId() {
		// Keeps the display on while this window is visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		return R.layout.activity_live_back;
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void processLogic() {

		powerManager = (PowerManager) getSystemService(getApplicationContext().POWER_SERVICE);  
        wakeLock = this.powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyTag"); 
	}

	@Override
	protected void findViews() {
		url = getIntent().getStringExtra("url");
		jid = getIntent().getStringExtra("jid");
		// A missing "liveid" extra gives the room id string "0".
		roomid = getIntent().getIntExtra("liveid",0)+"";
		userid = getIntent().getIntExtra("userid", 0);
		fragment = new LiveBackFragment(this, jid, url, userid+"",roomid);
		addFragment(R.id.layout_video_playback, fragment);
	}
	@Override
	protected void onResume() {
		super.onResume();
		 wakeLock.acquire();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Releases the lock taken in onResume, so each resume and pause pair leaves the lock count
		// balanced.
		wakeLock.release();
	}
}
