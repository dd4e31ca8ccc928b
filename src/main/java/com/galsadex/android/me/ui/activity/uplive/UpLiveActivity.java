/*
 * Hosts the live broadcast. ToLive stores the room name, id, stream url, chat object and JID in
 * static fields, then starts the activity. findViews injects the views and initialises the
 * KSYUpLiveUtil singleton with that url and the GLSurfaceView. The lifecycle methods forward
 * resume, pause and destroy to its streamer, and a bright-screen wake lock is held from onResume
 * to onStop. The back key opens UpliveCloseDialog for liveId instead of closing the screen.
 */
package com.galsadex.android.me.ui.activity.uplive;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.ui.dialog.UpliveCloseDialog;
import com.galsadex.android.me.ui.mfragment.uplive.UpLiveTopLayerFragment;
import com.galsadex.android.me.utils.uplive.KSYUpLiveUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.jivesoftware.smackx.muc.MultiUserChat;

public class UpLiveActivity extends BaseActivity {
	
	/**
	 * Static and, apart from roomname, public, so ToLive must set them before the activity starts;
	 * a later ToLive call overwrites them.
	 */
	private static String roomname;
	public static String liveId;
	public static MultiUserChat muc;
	public static String JID;
	public static String url = "";
	
	@ViewInject(R.id.sv_upvideo)
	private GLSurfaceView gsfv;
	@ViewInject(R.id.live_edittext_layout)
	private RelativeLayout live_edittext_layout;
	
	@ViewInject(R.id.uplive_btn_layout)
	private RelativeLayout uplive_btn_layout;
	
	private PowerManager.WakeLock wl;  
	private PowerManager pm;
	public static void ToLive(Context context, String newroomname,String newroomid, String newurl, MultiUserChat newmuc,String newJID) {
		url = newurl;
		roomname = newroomname;
		liveId = newroomid;
		JID = newJID;
		muc = newmuc;
		Intent intent = new Intent(context, UpLiveActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without reference counting, the acquire repeated on every resume is undone by the single
		// release in onStop.
		wl.setReferenceCounted(false);
		wl.acquire();
		KSYUpLiveUtil.getInstance().GetKSYStreamer().onResume();		
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();	
		// The streamer is destroyed before the singleton is released.
		KSYUpLiveUtil.getInstance().GetKSYStreamer().onDestroy();
		KSYUpLiveUtil.getInstance().Release();
	}

	@Override
	public int getResLayoutId() {
		return R.layout.activity_up_live;
	}

	@Override
	protected void processLogic() {
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// This lock keeps the screen bright while held, alongside the keep-screen-on window flag
		// set in findViews.
		wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyTag");  
		addFragment(R.id.layout_top, new UpLiveTopLayerFragment());
		
		
	}
	@Override
	protected void findViews() {
		//增加点亮屏幕
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		ViewUtils.inject(this);
		// Uses the url set by ToLive, or "" if ToLive was never called.
		KSYUpLiveUtil.getInstance().InitKSYUpLive(url, this, gsfv);
		
	}

	/**
	 * 键盘响应
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// super is not called for back, so the activity is not closed here; any closing is left to
		// the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {		
					UpliveCloseDialog close = new UpliveCloseDialog(
							UpLiveActivity.this, R.style.dialog, liveId);
					close.show();
					flag = false;		
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onEventMainThread(CodeBean code) {
		
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}


	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the acquire in onResume.
		wl.release();
	}

	@Override
	protected void onPause() {
		super.onPause();
		KSYUpLiveUtil.getInstance().GetKSYStreamer().onPause();
	}
}
