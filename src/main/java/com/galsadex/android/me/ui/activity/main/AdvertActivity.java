/*
 * Runs an advert splash screen. Image display, image saving and the countdown live in a
 * ModleAdvert that receives this activity's handler. The skip button calls modle.JumpThis and then
 * stops taking clicks, while a tap anywhere on the layout opens ActivityBannerWeb with a
 * LoopsEntity holding BaseInfo.AdvretconUrl. Pausing cancels the model's timer and clears isJiShi,
 * so the next onResume calls modle.GoToNext instead of waiting on that timer.
 */
package com.galsadex.android.me.ui.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.LoopsEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.model.main.ModleAdvert;
import com.galsadex.android.me.ui.activity.html.ActivityBannerWeb;
import com.galsadex.android.me.ui.base.BaseActivity;

import de.greenrobot.event.EventBus;

public class AdvertActivity extends BaseActivity {
	@Override
	public int getResLayoutId() {
		return R.layout.activity_advert;
	}
	
	// 登陆私信服务器成功
	private final int LOGINXMPPSUCCESS = 1008;
	// 登陆私信服务器失败
	private final int LOGINXMPPFAIL = 1009;
	
	@Override
	protected void processLogic() {
		// Built first because the click listeners and onPause/onResume all dereference it.
		modle =new ModleAdvert(this, mHandler);
		advaterRL=(RelativeLayout) findViewById(R.id.re);
		advert_image=(ImageView) findViewById(R.id.advert_image);
		advert_jump=(Button) findViewById(R.id.advert_jump);
		modle.ShowImage(advert_image);
		modle.SaveImage();
		advert_jump.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				modle.JumpThis();
				// Disabling after JumpThis keeps a second tap from calling it again.
				advert_jump.setClickable(false);
			}
		});
		advaterRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AdvertActivity.this, ActivityBannerWeb.class);
				Bundle bundle =new Bundle();
				LoopsEntity entity =new LoopsEntity();
				entity.setConUrl(BaseInfo.AdvretconUrl);
				// The entity is stored in a Bundle under "BNET", and that Bundle is itself the
				// "BNET" extra, so the receiver must unwrap both levels.
				bundle.putSerializable("BNET", entity);
				intent.putExtra("BNET", bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back returns false and skips the superclass handler; every other key goes to super.
		case KeyEvent.KEYCODE_BACK:
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private ModleAdvert modle;
	RelativeLayout advaterRL;
	Button advert_jump;
	private ImageView advert_image;
	@Override
	public void onEventMainThread(CodeBean cb) {
		
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			// Only LOGINXMPPSUCCESS is handled, becoming a CodeBean with code 5001 on the
			// EventBus; every other what value, LOGINXMPPFAIL included, is ignored.
			switch (msg.what) {
			
			case LOGINXMPPSUCCESS:
				CodeBean cb1=new CodeBean();
				cb1.setCode(5001);
				EventBus.getDefault().post(cb1);
				break;
			}
		};

	};


	@Override
	protected void findViews() {
		
	}
	/**
	 * True until the first onPause; after that each onResume moves on through GoToNext.
	 */
	boolean isJiShi=true;
	@Override  
	protected void onPause() {  
	    super.onPause();  
	    modle.time.cancel();
	    isJiShi=false;
	}  
	  
	@Override  
	protected void onResume() {  
	    super.onResume();
	    if(!isJiShi){
	    	modle.GoToNext();
	    }
	}  
}
