/*
 * Shows a user's profile card. Depending on whose profile it is, it offers follow, chat, home-page
 * and manage-or-report actions. Callers open it through GoToUserDetilas, which stores the user,
 * the mode and the room in static fields that processLogic and onResume read. processLogic shows
 * the basic fields from that entity at once and hands h to UserDetilasModle, and a what-1 message
 * on h brings the full entity for the counters. Follow state is read from GetAndSetAttentUtils on
 * each resume and changed by 5006/5007 events, and SetBackUserLeftDaw redraws the follow button
 * from ISATTENT.
 */
package com.galsadex.android.me.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsadex.android.me.MainApplication;
import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.ChatDBEntity;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.model.mine.UserDetilasModle;
import com.galsadex.android.me.ui.activity.mechat.MinChatDialogActivity;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.ui.dialog.UserManagerDialog;
import com.galsadex.android.me.utils.bitmap.PicassoUtils;
import com.galsadex.android.me.utils.httputil.NetWorkUtils;
import com.galsadex.android.me.utils.publics.GetAndSetAttentUtils;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.galsadex.android.me.utils.publics.SharePreferenceUtil;
import com.galsadex.android.me.utils.publics.StringUtils;
import com.galsadex.android.me.utils.viewutil.SetInfoUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

public class UserDetilas extends BaseActivity {
    @ViewInject(R.id.details_close)
    private ImageView details_close;
    @ViewInject(R.id.details_all)
    private ImageView details_all;
    @ViewInject(R.id.details_iv)
    private ImageView details_iv;
    @ViewInject(R.id.details_name)
    private TextView details_name;
    @ViewInject(R.id.details_sex)
    private ImageView details_sex;
    @ViewInject(R.id.level_head)
    private ImageView level_head;
    @ViewInject(R.id.level_num)
    private TextView level_num;
    @ViewInject(R.id.details_most)
    private ImageView details_most;//最新动态头像
    @ViewInject(R.id.me_id)
    private TextView me_id;//蜜家号
    @ViewInject(R.id.detalis_position)
    private TextView detalis_position;//签名
    @ViewInject(R.id.mitang_nums)
    private TextView mitang_nums;//蜜糖
    @ViewInject(R.id.gift_nums)
    private TextView gift_nums;//礼物
    @ViewInject(R.id.like_nums)
    private TextView like_nums;//我的关注
    @ViewInject(R.id.fensi_nums)
    private TextView fensi_nums;//粉丝总数
    @ViewInject(R.id.details_addfollow)
    private TextView details_addfollow;//关注
    @ViewInject(R.id.details_guanli)
    private TextView details_guanli;//管理
    @ViewInject(R.id.button_lin)
    private LinearLayout button_lin;
    @ViewInject(R.id.details_chat)
    private TextView details_chat;//聊天
    @ViewInject(R.id.user_home)
    private TextView user_home;//我的主页
    @ViewInject(R.id.v1)
    private TextView v1;
    /**
     * These fields are static, so every instance shares them; opening the screen again replaces
     * the values any open copy uses.
     */
    private static UserEntity userEntity;
    private static int type = 0; // 0我的 1房管 2其他人
    private static String Userid;
    private static String liveId;
    /**
     * Whether the viewed user is followed; it drives the follow button and decides whether a click
     * follows or unfollows.
     */
    private boolean ISATTENT;
    private UserDetilasModle modle;

    /**
     * The fields are set after startActivity returns, which still works because the new activity's
     * lifecycle callbacks run later on the main thread; Userid is the entity id as a string.
     */
    public static void GoToUserDetilas(Context context, int newtype, UserEntity baseuser, String roomId) {
        Intent intent = new Intent(context, UserDetilas.class);
        context.startActivity(intent);
        type = newtype;
        Userid = "" + baseuser.getId();
        userEntity = baseuser;
        liveId = roomId;
    }
    @Override
    public int getResLayoutId() {
        return R.layout.activity_user_details;
    }

    private final int SETBASEINFO = 0;
    private final int SETOTHERINFO = 1;
    private final int NETFAILD = -1000;
    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so the button shows follow changes made on other screens.
        ISATTENT = GetAndSetAttentUtils.getInstance().IsAttent(Userid);
        SetBackUserLeftDaw(userEntity);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The entity from the model replaces the static one, so later clicks and the
                    // home-page extra use the fuller data.
                    userEntity = (UserEntity) msg.obj;
                    SetOtherInfo(userEntity);
                    break;
            }
        }
    };

    @Override
    protected void processLogic() {
        modle = new UserDetilasModle(this, h);
        modle.SetOtherInfo(Userid);
        // Basic fields show at once from the passed entity, while the counters wait for the
        // model's message on h.
        SetInfo(userEntity);
        IsMine(type);
    }


    private void IsMine(int type) {
        // Only types 0, 1 and 2 are handled; any other value leaves the layout defaults in place.
        if (type == 2) {  //其他人
            button_lin.setVisibility(View.VISIBLE);
            details_guanli.setText("举报");
        } else if (type == 0) {//我
            // INVISIBLE keeps the space of the hidden views, whereas a non-admin at type 1 gets
            // GONE, which collapses the manage button.
            button_lin.setVisibility(View.INVISIBLE);
            details_guanli.setVisibility(View.INVISIBLE);
        } else if (type == 1) {//房管
            // The key includes the room, e.g. liveId "88" reads "isAdmin88"; either that saved
            // flag or MainApplication.Islive shows the manage button.
            boolean isAdmin = SharePreferenceUtil.getBoolean(this, "isAdmin" + liveId, false);
            if (isAdmin || MainApplication.Islive) {
                details_guanli.setText("管理");
                button_lin.setVisibility(View.VISIBLE);
                details_guanli.setVisibility(View.VISIBLE);
            } else {
                details_guanli.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void findViews() {
        ViewUtils.inject(this);
        // While MainApplication.Islive is set, the home-page link and the v1 view are removed from
        // the layout.
        if (MainApplication.Islive) {
            user_home.setVisibility(View.GONE);
            v1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEventMainThread(CodeBean code) {
        // The follow click never sets ISATTENT itself; the flag and the button change here when
        // event 5006 or 5007 arrives, or on the next resume.
        switch (code.getCode()) {
            case 5006: //关注
                ISATTENT = true;
                SetBackUserLeftDaw(userEntity);
                break;
            case 5007://取消关注
                ISATTENT = false;
                SetBackUserLeftDaw(userEntity);
                break;
        }
    }

    @OnClick({R.id.details_all, R.id.details_guanli, R.id.details_close, R.id.details_addfollow, R.id.details_chat, R.id.user_home, R.id.user_home})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.details_all:
                this.finish();
                break;
            case R.id.details_guanli:// 管理
                // Nothing happens until the entity has a name; type 1 opens the manage dialog for
                // this user and room, type 2 opens the room report screen with the "liveid" extra,
                // and type 0 does nothing.
                if (userEntity.getName() != null) {
                    if (type == 1) {//管理
                        new UserManagerDialog(this, R.style.changeheaddialog, Integer.parseInt(Userid), liveId, userEntity.getName()).show();
                    } else if (type == 2) {//举报
                        Intent intent = new Intent(this, ReportRoomActivity.class);
                        intent.putExtra("liveid", liveId);
                        this.startActivity(intent);
                    }
                }
                break;
            case R.id.details_close://关闭
                this.finish();
                break;
            case R.id.details_addfollow://关注
                // Without a connection only a toast is shown, and follow state is untouched.
                if (NetWorkUtils.isConnected(this)) {
                    if (ISATTENT) {
                        // The follow store is updated first, then the event tells subscribers
                        // about the change.
                        GetAndSetAttentUtils.getInstance().DeleteAttent(userEntity.getId() + "");
                        //关注过了:
                        EventBus.getDefault().post(new CodeBean(5007));//取消关注
                    } else {
                        GetAndSetAttentUtils.getInstance().AddAttentUser(userEntity);//添加关注
                        //未关注:
                        EventBus.getDefault().post(new CodeBean(5006));//关注
                    }
                } else {
                    MyToastUtils.showToast(this, "联网失败");
                }
                break;
            case R.id.details_chat:
                // 聊天
                ChatDBEntity chatInfo = new ChatDBEntity(userEntity.getName(), "",
                        Integer.parseInt(Userid), userEntity.getAvatar(), userEntity.getSex(), userEntity.getLevel());
                Intent intent = new Intent(this, MinChatDialogActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ChatDBEntity", chatInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                this.finish();
                break;
            case R.id.user_home:
                Intent it = new Intent(this, UserHomeActivity.class);
                // The current entity, possibly the fuller one from the model, goes to the home
                // page as the "user" extra.
                it.putExtra("user", userEntity);
                startActivity(it);
                break;
        }
    }

    /**
     * 设置关注筛选
     */
    private void SetBackUserLeftDaw(UserEntity user) {
        // When not followed the button shows the like icon, the 关注 label and pink-red text; when
        // followed it shows the white icon, 取消关注 and grey text.
        if (!ISATTENT) {//未关注
            //red
            Drawable drawable = getResources().getDrawable(R.drawable.details_like);
            // setCompoundDrawables draws nothing without bounds, so each drawable is sized to its
            // minimum width and height first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            details_addfollow.setCompoundDrawables(drawable, null, null, null);
            details_addfollow.setText("关注");
            details_addfollow.setTextColor(Color.parseColor("#d31863"));
        } else {
            //white
            Drawable drawable = getResources().getDrawable(R.drawable.witeback);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            details_addfollow.setCompoundDrawables(drawable, null, null, null);
            details_addfollow.setText("取消关注");
            details_addfollow.setTextColor(Color.parseColor("#a0a0a0"));
        }
    }


    private void SetInfo(UserEntity user) {
        // A null entity leaves the name, sex, level and avatar views as the layout set them.
        if (user != null) {
            details_name.setText(user.getName() + "");
            SetInfoUtil.SetSexImage(user.getSex(), details_sex);
            SetInfoUtil.SetLevel(user.getLevel(), level_head, level_num);
            PicassoUtils.displayImage(user.getAvatar(), details_iv, 1, R.drawable.details_touxiang_bg);
        }
    }

    private void SetOtherInfo(UserEntity user) {
        if (user != null) {
            // Each counter is formatted by StringUtils.ParseInt, and the sent-gift amount is
            // divided by 100 before it.
            String mitang = StringUtils.ParseInt(user.getMecointotal());
            String send = StringUtils.ParseInt(user.getSentgiftmoneycount() / 100);
            String attent = StringUtils.ParseInt(user.getFollowercount());
            String fans = StringUtils.ParseInt(user.getFanscount());
            mitang_nums.setText("蜜糖:" + mitang);
            gift_nums.setText("送出礼物:" + send);
            like_nums.setText("我的关注:" + attent);
            fensi_nums.setText("粉丝总数:" + fans);
            detalis_position.setText(user.getSignature() + "");
            me_id.setText("蜜家号：" + user.getId());
            // The latest-activity image loads only when the first-avatar string is non-empty;
            // otherwise details_most keeps what the layout gives it.
            if (!user.getFirstavatar().equalsIgnoreCase("")) {
                PicassoUtils.displayImage(user.getFirstavatar(), details_most, 1, R.drawable.details_touxiang_bg);
            }

        }
    }
}
