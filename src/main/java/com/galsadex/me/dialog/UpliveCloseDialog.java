/*
 * Asks the broadcaster to confirm ending the live stream. Confirming dismisses the dialog, pauses
 * and stops the streamer, then sends a GET stop request for MainApplication.ROOMID using the
 * stored phone and captcha values. A successful response posts a MeMessage with the audience and
 * total counts on EventBus. It then calls exit on UpLiveTopLayerFragment.mcp and opens the summary
 * dialog with the same counts.
 */
package com.galsadex.me.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.LiveApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.bean.MeMessage;
import com.galsadex.me.bean.StopBean;
import com.galsadex.me.mfragment.UpLiveTopLayerFragment;
import com.ksy.recordlib.service.core.KSYStreamer;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

import de.greenrobot.event.EventBus;

public class UpliveCloseDialog extends AlertDialog implements
		android.view.View.OnClickListener {
	private Button confirmButton, close;
	private Context context;
	/**
	 * This field is static, so every instance uses the streamer passed to the most recently
	 * constructed dialog.
	 */
	private static KSYStreamer mStreamer1;

	public UpliveCloseDialog(Context context, int theme, KSYStreamer mStreamer1) {
		super(context, theme);
		// Kept for the toast and the summary dialog, which are created after this dialog has
		// already been dismissed.
		this.context = context;
		UpliveCloseDialog.mStreamer1 = mStreamer1;
	}

	public UpliveCloseDialog(Context context, KSYStreamer mStreamer) {
		super(context);
		this.context = context;
		UpliveCloseDialog.mStreamer1 = mStreamer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_uplive_close);
		close = (Button) findViewById(R.id.uplive_no);
		confirmButton = (Button) findViewById(R.id.uplive_true);
		close.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.uplive_true:
			this.dismiss();
			mStreamer1.onPause();
			mStreamer1.stopStream();

			// The id comes from the global room id rather than from the dialog, so it must be set
			// before the broadcaster confirms.
			stopLive(MainApplication.ROOMID + "");
			break;
		case R.id.uplive_no:
			this.dismiss();
			break;
		default:
			break;
		}

	}

	public void stopLive(String liveid) {// 停止直播间
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		String requestUrl = LiveApiBean.stopLive(MainApplication.IPhone,
				MainApplication.Captcha, liveid);
		HttpRequestCallBack<StopBean> requestCallBack = new HttpRequestCallBack<StopBean>(
				new JsonParser(), StopBean.class) {
			@SuppressWarnings("static-access")
			protected void handleResult(HttpResponseInfo<StopBean> response) {
				StopBean stopBean = response.result;
				stopBean.getCode();
				stopBean.getDescription();
				MeMessage mm = new MeMessage("已结束直播！", stopBean
						.getAudienceTotalNum(), stopBean.getMeTotal());
				EventBus.getDefault().post(mm);
				UpLiveTopLayerFragment.mcp.exit();
				// Type 1 keeps the summary's remove label visible, since only type 2 hides it. The
				// context must be an Activity, because the summary's close button casts it in
				// order to finish the screen.
				new UpliveCloseTrueDialog(context, R.style.dialog, 1,
						stopBean.getAudienceTotalNum(), stopBean.getMeTotal())
						.show();
			}

			// On error no summary dialog appears; the broadcaster is told and can close again.
			protected void handleError(HttpException exception, String message) {
				Toast.makeText(context, "结束直播失败", Toast.LENGTH_SHORT).show();
			}
		};
		HttpRequestParams params = new HttpRequestParams(requestMethod,
				requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}
}
