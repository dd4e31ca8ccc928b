/*
 * Settings screen that shows the user id and the measured database cache size, and routes each
 * button to another screen, a clipboard copy, a clear-cache dialog or a logout dialog.
 * processLogic writes into the injected views, so it relies on findViews having injected them
 * first. It also creates the attention helper that the logout confirm later uses. Both dialogs act
 * only on their confirm button; cancel just dismisses.
 */
package com.galsadex.me.activity.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.BaseActivity;
import com.galsadex.me.utils.DataCleanManager;
import com.galsadex.me.utils.GetAndSetAttentUtils;
import com.galsadex.me.utils.MyToastUtils;
import com.galsadex.me.utils.SharePreferenceUtil;
import com.galsadex.me.utils.xmpp.XmppConnectionTool;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

//设置
public class SetActivity extends BaseActivity {
	@ViewInject(R.id.set_nums)
	private TextView tvNums;
	@ViewInject(R.id.set_cache_size)
	private TextView tvCacha;
	@ViewInject(R.id.idsafe)
	private TextView idsafe;
	/**
	 * Resolved from the app database name; its size is what the cache label shows.
	 */
	private File dbFile;
    /**
     * Created in processLogic; the logout confirm calls it to delete stored attention records, so
     * it must exist before that dialog is shown.
     */
    private GetAndSetAttentUtils ad ;
	private String tvString;

	@Override
	protected void processLogic() {
		 ad = new GetAndSetAttentUtils() ;
		dbFile = getDatabasePath(MainApplication.DB_ROOT);
		tvNums.setText(MainApplication.UserId);
		// If the size lookup throws, tvString keeps its earlier value, which is null on the first
		// call.
		try {
			tvString = DataCleanManager.getCacheSize(dbFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		tvCacha.setText(tvString);
	}

	@Override
	protected void findViews() {
		ViewUtils.inject(this);
	}

	@Override
	protected void setListener() {

	}

	@Override
	public int getResLayoutId() {
		return R.layout.activity_set;
	}

	public void openActivity(Class<?> t) {
		Intent intent = new Intent(this, t);
		startActivity(intent);
	}
	
	/**
	 * On confirm, tears the session down in order: it closes the chat connection, marks the app
	 * logged out, deletes the cached avatar file, clears in-memory lists, and removes the head and
	 * login preferences and the attention records. Only then does it hand off to LogoutActivity.
	 */
	protected void showLogoutdialog() {
		new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("确定退出?")
		.setPositiveButton("确认", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	 //关闭网络连接
		    	XmppConnectionTool.getInstance().closeConnection();
		    	MainApplication.IsLogin=false;
		    	// The isFile check also covers existence, and it skips a directory at that path.
		    	File file = new File(MainApplication.SD_ROOT , "me" + "/head.jpg");
		    	if (file.isFile() && file.exists()) {
					file.delete();
				}
		    	
		    	/***************************清理Live*************************/
		    	MainApplication.Mylives.clear();
		    	/*************************清理SharedPreference*********************/
		    	SharePreferenceUtil.remove(SetActivity.this, "head");
		    	 SharePreferenceUtil.remove(SetActivity.this,"islogin") ;
		    	/***********************清理数据库关注请求***********************/
		    	ad.DeAllAttent() ;
		    	MainApplication.RDPIDS.clear() ;
		    	MainApplication.LogoutActivity(SetActivity.this);
		    }
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	dialog.dismiss();
		    }
		})
		.create().show();	
	 }
	
	/**
	 * On confirm, wipes the databases and the cached avatar and feedback images, then shows 0
	 * without measuring again.
	 */
	protected void showdeDatadialog() {
		new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("确定清除?")
		.setPositiveButton("确认", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	 //清理数据库
		    	DataCleanManager.cleanDatabases();
		    	File file = new File(MainApplication.SD_ROOT , "me" + "/head.jpg");
		    	if (file.isFile() && file.exists()) {
					file.delete();
				}
		    	file = new File(MainApplication.SD_ROOT , "me" + "/fankui.jpg");
		    	if (file.isFile() && file.exists()) {
					file.delete();
				}
		    	
		    	 tvCacha.setText("0");
		    }
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	dialog.dismiss();
		    }
		})
		.create().show();	
	}
	
	/**
	 * One handler that xUtils binds to every listed view; it switches on the view id.
	 */
	@OnClick({ R.id.set_back_btn, R.id.set_copy, R.id.set_logout,
		R.id.news_remind_btn, R.id.blacklist_btn, R.id.set_cache,
		R.id.set_feedback, R.id.about_me, R.id.set_edit_data , R.id.idsafe })
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.set_back_btn:
			finish();
			break;

		// 编辑资料
		case R.id.set_edit_data:
			openActivity(MineDataActivity.class);
			break;
		case R.id.idsafe:
			openActivity(BoundThirdPartActivity.class);
			break;
		// 复制
		case R.id.set_copy:
			// Copies the user id that processLogic put in the label, using the text-only clipboard
			// call.
			ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			cm.setText(tvNums.getText());
			MyToastUtils.showToast(this, "复制成功，可以发给朋友们了。");		
			break;
		// 黑名单
		case R.id.blacklist_btn:
			openActivity(MineBlackListActivity.class);
			break;
		// 信息提醒
		case R.id.news_remind_btn:
			openActivity(NewsRemindActivity.class);
			break;
		// 清除缓存
		case R.id.set_cache:
			showdeDatadialog();
			break;
		// 意见反馈
		case R.id.set_feedback:
			openActivity(FeedbackActivity.class);
			break;
		// 关于我们
		case R.id.about_me:
			openActivity(AboutMeActivity.class);
			break;
		// 退出
		case R.id.set_logout:
			showLogoutdialog();
			break;
		}
	}
}
