/*
 * Lets the user choose one of seven report reasons for a live room and submit them as a multipart
 * form. Each reason click clears the check icon from all seven TextViews, puts it on the chosen
 * one and sets `reason`. The save button opens a confirm dialog, and confirming calls report(),
 * which posts the user id, the room id from the "liveid" intent extra, the file at
 * BaseInfo.ADVERT_PATH and the reason to live/report.json. Success finishes the activity, and an
 * error restores the button so the user can retry.
 */
package com.galsadex.android.me.ui.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.api.BaseApiBean;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.publics.IOUtils;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 直播间举报界面
 */
public class ReportRoomActivity extends BaseActivity {

    /**
     * One drawable shared by all reason views; it moves to whichever view was clicked last.
     */
    private Drawable checkIcon;
    private Bitmap bmp;
    /**
     * Stays empty until a reason is tapped; report() does not check it, so an empty reason can be
     * sent.
     */
    private String reason = "";
    private String roomid;

    @ViewInject(R.id.report_back_btn)
    private TextView report_back_btn;
    @ViewInject(R.id.report_save)
    private TextView report_save;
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


    @Override
    public int getResLayoutId() {
        return R.layout.activity_room_report;
    }

    @Override
    protected void processLogic() {
        // Room id sent as liveId; it is null if the starting intent lacks the extra.
        roomid = getIntent().getStringExtra("liveid");
        checkIcon = getResources().getDrawable(R.drawable.report_check);
        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        // The launcher icon is decoded and passed to IOUtils.saveBitmap under the name
        // feedroom.jpg.
        IOUtils.saveBitmap(bmp, "feedroom.jpg");
        // Clears every indicator at start, including any drawables set in the layout, so no reason
        // appears preselected.
        NoCheck();
    }

    /**
     * Passing null for all four positions strips every compound drawable, not only the right-hand
     * check.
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

    protected void showdeDatadialog() {

        // Only the positive button triggers report(); the negative button just dismisses the
        // dialog.
        new AlertDialog.Builder(this).setTitle("提示").setMessage("确认举报?").setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                report();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    @OnClick({R.id.report_back_btn, R.id.report_save, R.id.report_se, R.id.report_zheng,
            R.id.report_yao, R.id.report_qi, R.id.report_fa, R.id.report_wei, R.id.report_other})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.report_back_btn:
                this.finish();
                break;
            case R.id.report_save:
                showdeDatadialog();
                break;
            case R.id.report_se:
                NoCheck();
                // setCompoundDrawables uses the drawable's current bounds, so they are set to its
                // minimum size first or the icon would not be drawn at a visible size.
                checkIcon.setBounds(0, 0, checkIcon.getMinimumWidth(), checkIcon.getMinimumHeight());
                report_se.setCompoundDrawables(null, null, checkIcon, null);
                reason = "色情低俗";
                break;
            case R.id.report_zheng:
                NoCheck();

                checkIcon.setBounds(0, 0, checkIcon.getMinimumWidth(), checkIcon.getMinimumHeight());
                report_zheng.setCompoundDrawables(null, null, checkIcon, null);
                reason = "政治敏感";
                break;
            case R.id.report_yao:
                NoCheck();

                checkIcon.setBounds(0, 0, checkIcon.getMinimumWidth(), checkIcon.getMinimumHeight());
                report_yao.setCompoundDrawables(null, null, checkIcon, null);
                reason = "谣言";
                break;
            case R.id.report_qi:
                NoCheck();
                checkIcon.setBounds(0, 0, checkIcon.getMinimumWidth(), checkIcon.getMinimumHeight());
                report_qi.setCompoundDrawables(null, null, checkIcon, null);
                reason = "欺骗诈钱";
                break;
            case R.id.report_fa:
                NoCheck();
                checkIcon.setBounds(0, 0, checkIcon.getMinimumWidth(), checkIcon.getMinimumHeight());
                report_fa.setCompoundDrawables(null, null, checkIcon, null);
                reason = "违法(暴力恐怖，严禁品等)";
                break;
            case R.id.report_wei:
                NoCheck();
                checkIcon.setBounds(0, 0, checkIcon.getMinimumWidth(), checkIcon.getMinimumHeight());
                report_wei.setCompoundDrawables(null, null, checkIcon, null);
                reason = "未成年";
                break;
            case R.id.report_other:
                NoCheck();
                checkIcon.setBounds(0, 0, checkIcon.getMinimumWidth(), checkIcon.getMinimumHeight());
                report_other.setCompoundDrawables(null, null, checkIcon, null);
                reason = "其他";
                break;
        }
    }

    public void report() {

        // The button is relabelled and disabled so repeated taps cannot send the report twice;
        // onError restores it, and onSuccess closes the screen.
        report_save.setText("举报中...");
        report_save.setClickable(false);
        String requestUrl = BaseApiBean.GetBaseHost() + "live/report.json";
        // The file part is read from BaseInfo.ADVERT_PATH as raw octet-stream, and the part's
        // filename is that file's name.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), new File(BaseInfo.ADVERT_PATH));

        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        requestBody.addFormDataPart("userId", BaseInfo.UserId)
                .addFormDataPart("liveId", roomid)
                .addFormDataPart("repFile", new File(BaseInfo.ADVERT_PATH).getName(), fileBody)
                .addFormDataPart("reason", reason);
        HttpUtils.posta4(requestUrl, requestBody, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                MyToastUtils.showToast(ReportRoomActivity.this, "举报成功");
                ReportRoomActivity.this.finish();
            }

            @Override
            public void onError(String msg) {
                // The base handler runs first, then the button text and clickability are restored
                // for another attempt.
                super.onError(msg);
                report_save.setText("举报");
                report_save.setClickable(true);
                MyToastUtils.showToast(ReportRoomActivity.this, "举报失败,请重新举报");
            }
        });
    }

    @Override
    public void onEventMainThread(CodeBean code) {

    }
}
