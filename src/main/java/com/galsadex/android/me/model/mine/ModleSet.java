package com.galsadex.android.me.model.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galsadex.android.me.MainApplication;
import com.galsadex.android.me.bean.ChatDBEntity;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.evenbus.FaterCodeBean;
import com.galsadex.android.me.bean.hall.UserLiveEntity;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.ui.activity.set.SetActivity;
import com.galsadex.android.me.utils.publics.DbUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

/**
 * 设置页面的model
 */
public class ModleSet implements ISet {

    private SetActivity activity;

    /**
     * Must be called before Logout, which shows its dialog on this activity.
     */
    public void SetModle(SetActivity activity) {
        this.activity = activity;
    }

    /**
     * Asks "确定退出?". On confirm the login state and the red packets seen are cleared here, and
     * FaterCodeBean 5003 goes to every open BaseActivity: that clears the stored user, the follows
     * and the chat connection, opens LoginActivity and closes the screens.
     */
    @Override
    public void Logout() {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("确定退出?")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseInfo.IsLogin = false;
                        if (MainApplication.RDPIDS != null) {
                            MainApplication.RDPIDS.clear();
                        }
                        EventBus.getDefault().post(new FaterCodeBean(5003));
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
     * Deletes the rows of the chat, follow and live tables; the database file is kept.
     */
    @Override
    public void ClearCache() {
        DbUtils dbUtils = new DbUtil(activity.getApplicationContext()).getDbUtils();
        try {
            dbUtils.deleteAll(ChatDBEntity.class);
            dbUtils.deleteAll(UserEntity.class);
            dbUtils.deleteAll(UserLiveEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
