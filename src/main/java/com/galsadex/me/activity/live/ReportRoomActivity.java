/*
 * Lets the user report a live room with one chosen reason and uploads an image along with it. On
 * start it saves the launcher bitmap as feedroom.jpg and clears all check marks. Tapping a reason
 * row clears every row, then puts the check icon on that row and records its reason text. The save
 * button asks for confirmation, and confirming POSTs userId, liveId, reason and the
 * external-storage feedroom.jpg file. Success closes the screen, while failure re-enables the
 * button.
 */
package com.galsadex.me.activity.live;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.BaseActivity;
import com.galsadex.me.utils.IOUtils;
import com.galsadex.me.utils.MyToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

import java.io.File;

public class ReportRoomActivity extends BaseActivity {
	private String roomid;
	/**
	 * The reason stays empty until a row is tapped. report() sends whatever it holds, so
	 * confirming without picking a row sends "".
	 */
	private String reason = "";
	/**
	 * One drawable is shared by all rows. Only one row shows it at a time because NoCheck runs
	 * before each placement.
	 */
	private Drawable checkIcon;

	@ViewInject(R.id.report_back_btn)
	private TextView report_back_btn;
	@ViewInject(R.id.report_other)
	private TextView report_other;
	@ViewInject(R.id.report_wei)
	private TextView report_wei;
	@ViewInject(R.id.report_fa)
	private TextView report_fa;
	@ViewInject(R.id.report_qi)
	private TextView report_qi;
	@ViewInject(R.id.report_yao)
	private TextView report_yao;
	@ViewInject(R.id.report_zheng)
	private TextView report_zheng;
	@ViewInject(R.id.report_se)
	private TextView report_se;
	@ViewInject(R.id.report_save)
	private TextView report_save;
	private Bitmap bmp;

	@Override
	public int getResLayoutId() {
		return R.layout.activity_room_report;
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
		// The room id is read from the "liveid" extra.
		roomid = getIntent().getStringExtra("liveid");
		checkIcon = getResources().getDrawable(R.drawable.report_check);
		bmp = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
		// This writes feedroom.jpg, and report() attaches a file of that same name from the
		// external storage directory, so the two names must match.
		IOUtils.saveBitmap(bmp, "feedroom.jpg");
		NoCheck();

	}

	/**
	 * Clears the right-hand check drawable from all seven reason rows, leaving none selected.
	 */
	private void NoCheck() {
		report_other.setCompoundDrawables(null, null, null, null);
		report_wei.setCompoundDrawables(null, null, null, null);
		report_fa.setCompoundDrawables(null, null, null, null);
		report_qi.setCompoundDrawables(null, null, null, null);
		report_yao.setCompoundDrawables(null, null, null, null);
		report_zheng.setCompoundDrawables(null, null, null, null);
		report_se.setCompoundDrawables(null, null, null, null);
	}

	@Override
	protected void findViews() {
		ViewUtils.inject(this);
	}

	@OnClick({ R.id.report_back_btn ,R.id.report_save,R.id.report_se,R.id.report_zheng,R.id.report_yao,R.id.report_qi,R.id.report_fa,R.id.report_wei,R.id.report_other})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.report_back_btn: // 返回
			finish();
			break;
		case R.id.report_save: // 举报
			showdeDatadialog();
			break;
		// Each reason case below does the same three steps: clear all rows, mark this row and
		// store its reason text.
		case R.id.report_se: // 色情
			NoCheck();
			// setCompoundDrawables draws using the drawable's existing bounds. Without setBounds
			// the icon would have zero size and not show.
			checkIcon.setBounds(0, 0, checkIcon.getMinimumWidth(),
					checkIcon.getMinimumHeight());
			report_se.setCompoundDrawables(null, null, checkIcon, null);
			// This text is sent unchanged as the "reason" body parameter.
			reason = "色情低俗";
			break;
		case R.id.report_zheng: // 政治
			NoCheck();
			checkIcon.setBounds(0, 0, checkIcon.getMinimumWidth(),
					checkIcon.getMinimumHeight());
			report_zheng.setCompoundDrawables(null, null, checkIcon, null);
			reason = "政治敏感";
			break;
		case R.id.report_yao: // 谣言
			NoCheck();
			checkIcon.setBounds(0, 0, checkIcon.getMinimumWidth(),
					checkIcon.getMinimumHeight());
			report_yao.setCompoundDrawables(null, null, checkIcon, null);
			reason = "谣言";
			break;
		case R.id.report_qi: // 欺骗
			NoCheck();
			checkIcon.setBounds(0, 0, checkIcon.getMinimumWidth(),
					checkIcon.getMinimumHeight());
			report_qi.setCompoundDrawables(null, null, checkIcon, null);
			reason = "欺骗诈钱";
			break;
		case R.id.report_fa: // 违法
			NoCheck();
			checkIcon.setBounds(0, 0, checkIcon.getMinimumWidth(),
					checkIcon.getMinimumHeight());
			report_fa.setCompoundDrawables(null, null, checkIcon, null);
			reason = "违法(暴力恐怖，严禁品等)";
			break;
		case R.id.report_wei: // 未成年
			NoCheck();
			checkIcon.setBounds(0, 0, checkIcon.getMinimumWidth(),
					checkIcon.getMinimumHeight());
			report_wei.setCompoundDrawables(null, null, checkIcon, null);
			reason = "未成年";
			break;
		case R.id.report_other: // 其他
			NoCheck();
			checkIcon.setBounds(0, 0, checkIcon.getMinimumWidth(),
					checkIcon.getMinimumHeight());
			report_other.setCompoundDrawables(null, null, checkIcon, null);
			reason = "其他";
			break;
		}
	}

	/**
	 * 确认举报提示
	 * */
	protected void showdeDatadialog() {
		// Only the positive button starts the report, and the negative button just dismisses.
		AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("确认举报?")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						report();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		alertDialog.show();

	}

	/**
	 * 举报意见反馈
	 * 
	 * */
	public void report() {
		// The button is disabled while the request is in flight to block duplicate reports, and
		// handleError restores it.
		report_save.setText("举报中...");
		report_save.setClickable(false);
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
		String url = "http://api.service.example/live/report.json";
		HttpRequestCallBack<String> requestCallback = new HttpRequestCallBack<String>(
				new JsonParser(), String.class) {

			@Override
			protected void handleResult(
					HttpResponseInfo<String> info) {
				// Any reply that reaches handleResult is treated as success, whatever its content.
				MyToastUtils.showToast(ReportRoomActivity.this, "举报成功");
				finish();
			}

			@Override
			protected void handleError(
					HttpException error,
					String msg) {
				report_save.setText("举报");
				report_save.setClickable(true);
				MyToastUtils.showToast(ReportRoomActivity.this, "举报失败,请重新举报");
			}
		};
		HttpRequestParams requestParams = new HttpRequestParams(method, url,
				requestCallback);
		// The reporting user's id comes from the global MainApplication.UserId.
		requestParams.addBodyParameter("userId", MainApplication.UserId);
		requestParams.addBodyParameter("liveId", roomid);
		requestParams.addBodyParameter("reason", reason);
		// The image is sent as the "repFile" body part.
		requestParams.addBodyParameter("repFile", new File(
				Environment.getExternalStorageDirectory(), "feedroom.jpg"));
		com.torrevan.framework.http.request.HttpRequest.send(requestParams);
	}
}
