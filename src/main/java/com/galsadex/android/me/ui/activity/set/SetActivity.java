/*
 * Settings screen that shows the user id and the size of the local database, and routes each row's
 * click to another screen or action. processLogic builds a ModleSet bound to this activity before
 * any click can reach Logout. It also reads the database file's size once for the cache label. The
 * clear-cache dialog deletes all rows of three entity tables through DbUtil and updates the label
 * to match the result. Copy puts the shown user id on the system clipboard.
 */
package com.galsadex.android.me.ui.activity.set;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galsadex.android.me.MainApplication;
import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.ChatDBEntity;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.bean.hall.UserLiveEntity;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.model.mine.ModleSet;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.utils.DataCleanManager;
import com.galsadex.android.me.utils.publics.DbUtil;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

public class SetActivity extends BaseActivity {

    @ViewInject(R.id.set_nums)
    private TextView tvNums;

    @ViewInject(R.id.set_cache_size)
    private TextView tvCacha;

    @ViewInject(R.id.idsafe)
    private TextView idsafe;
    /**
     * Created and bound in processLogic; the logout click relies on that having happened.
     */
    private ModleSet modle;
    //数据库地址
    private File dbFile;
    /**
     * Keeps the last computed size text; if getCacheSize throws, the label shows whatever this
     * held before, which is null on the first run.
     */
    private String tvString;

    @Override
    public int getResLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    protected void processLogic() {
        modle = new ModleSet();
        modle.SetModle(this);
        // The id shown here is also what the copy action reads back from the TextView.
        tvNums.setText(BaseInfo.UserId);

        //获取数据库缓存
        dbFile = getDatabasePath(MainApplication.DB_ROOT);
        // The size is measured on the database file named by MainApplication.DB_ROOT, not on the
        // app's cache directory.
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

    /**
     * Starts the given activity class with no extras and leaves this screen on the back stack.
     */
    public void openActivity(Class<?> t) {
        Intent intent = new Intent(this, t);
        startActivity(intent);
    }

    @Override
    public void onEventMainThread(CodeBean code) {

    }

    /**
     * 退出方法
     */
    protected void showLogoutdialog() {
    }

    /**
     * 清除方法
     */
    protected void showdeDatadialog() {

        // Nothing is deleted unless the user presses the positive button; the negative button only
        // dismisses.
        new AlertDialog.Builder(this).setTitle("提示").setMessage("确定清除?").setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(
                    DialogInterface dialog, int which) {
                DbUtil db = new DbUtil(getApplicationContext());
                DbUtils dbUtils = db.getDbUtils();
                try {
                    // The three tables are cleared one after another without a transaction, so if
                    // a later call throws, tables cleared before it stay empty.
                    dbUtils.deleteAll(ChatDBEntity.class);
                    dbUtils.deleteAll(UserEntity.class);
                    dbUtils.deleteAll(UserLiveEntity.class);
                    // On success the label is set to "0" directly rather than measured again.
                    tvCacha.setText("0");
                } catch (DbException e) {
                    e.printStackTrace();
                    MyToastUtils.showToast(SetActivity.this, "清除失败");
                    try {
                        // On failure the label is measured again, because some tables may already
                        // have been cleared.
                        tvCacha.setText(DataCleanManager.getCacheSize(dbFile));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Only ids in this list reach onClick; a case for an id missing here would never run.
     */
    @OnClick({R.id.set_back_btn, R.id.set_edit_data, R.id.set_copy, R.id.blacklist_btn,
            R.id.news_remind_btn, R.id.set_cache, R.id.set_feedback, R.id.about_me, R.id.set_logout, R.id.idsafe})
    @SuppressLint("NewApi")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_back_btn:
                finish();
                break;
            case R.id.set_edit_data:
                openActivity(SetChangeMineDataActivity.class);
                break;
            case R.id.idsafe:
                openActivity(BoundThirdPartActivity.class);
                break;
            case R.id.set_copy:
                // Uses android.content.ClipboardManager and its setText, which takes plain text.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setText(tvNums.getText());
                MyToastUtils.showToast(this, "复制成功");
                break;
            //黑名单单item设置
            case R.id.blacklist_btn:
                openActivity(MineBlackListActivity.class);
                break;

            //消息提醒单item设置
            case R.id.news_remind_btn:
                openActivity(NewsRemindActivity.class);
                break;

            //清除缓存item设置
            case R.id.set_cache:
                showdeDatadialog();
                break;

            //意见反馈item设置
            case R.id.set_feedback:
                openActivity(FeedbackActivity.class);
                break;

            //关于我的item设置
            case R.id.about_me:
                openActivity(AboutMeActivity.class);
                break;

            //退出方法
            case R.id.set_logout:
                // Logout is handled entirely by the ModleSet bound in processLogic.
                modle.Logout();
                break;
        }
    }
}
