/*
 * Asks the streamer to confirm ending a live broadcast for one room id. Cancel only dismisses.
 * Confirm dismisses, stops the KSY push and pauses the streamer, then calls stopLive to report the
 * end to the server. A successful reply opens UpliveCloseTrueDialog with the two totals and posts
 * a 5008 CodeBean on the default EventBus; an error shows a toast.
 */
package com.galsadex.android.me.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galsadex.android.me.R;
import com.galsadex.android.me.api.LiveApiBean;
import com.galsadex.android.me.bean.ChatMessageBean;
import com.galsadex.android.me.bean.StopBean;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.galsadex.android.me.utils.uplive.KSYUpLiveUtil;

import de.greenrobot.event.EventBus;

public class UpliveCloseDialog extends AlertDialog implements View.OnClickListener {
	
	private Button close,trueBt;
	
	private Context context;
	private String roomid;

	public UpliveCloseDialog(Context context, int theme,String roomid) {
		super(context, theme);
		this.context = context;
		this.roomid = roomid;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_uplive_close);
		close = (Button) findViewById(R.id.uplive_no);
		trueBt = (Button) findViewById(R.id.uplive_true);
		
		close.setOnClickListener(this);
		trueBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.uplive_no://取消
			dismiss();
			break;
		case R.id.uplive_true://确定
			dismiss();
			
			// Streaming stops locally before the server call, so it ends even when the request
			// fails.
			KSYUpLiveUtil.getInstance().StopUpLive();
			KSYUpLiveUtil.getInstance().GetKSYStreamer().onPause();
			
			// A null roomid becomes the text null here.
			stopLive(roomid+"");
			break;

		default:
			break;
		}
	}
	/**
	 * 调用接口 关闭直播
	 */
	public void stopLive(String liveid){
		String httpUrl = LiveApiBean.stopLive(BaseInfo.UserId, BaseInfo.Captcha, liveid);
		HttpUtils.get(httpUrl, new HttpUtils.HttpCallback() {
			@Override
			public void onSuccess(String data) {
				StopBean bean = JsonUtils.deserialize(data,StopBean.class);
				// Type 1 keeps the removed text visible. The audience total goes in as num and the
				// me total as mitang, while ChatMessageBean below takes them in the opposite
				// order.
				new UpliveCloseTrueDialog(context, R.style.dialog, 1 , bean.getAudienceTotalNum()  , bean.getMeTotal()).show();
				
				ChatMessageBean ms =new ChatMessageBean(bean.getMeTotal(),bean.getAudienceTotalNum());
				EventBus.getDefault().post(new CodeBean(5008,ms));
			}

			@Override
			public void onError(String msg) {
				super.onError(msg);
				MyToastUtils.showToast(context, "结束直播失败");
			}
		});
	}

}
