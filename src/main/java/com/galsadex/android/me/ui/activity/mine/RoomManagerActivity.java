/*
 * Shows the admin list of one live room and lets the user remove admins from it; the room id
 * arrives as the "roomId" extra. processLogic asks ChatApiAchieve for the admin entries, and the
 * shared handler receives them as message 5. For each entry GetUserInfo fetches a profile over
 * HTTP, and each successful result comes back as message 111, which appends it to mlist, the list
 * behind the adapter. Swiping a row offers a delete button that calls removeAdmin. Its reply,
 * message 4, goes first to a per-request handler that removes that row, then to the shared
 * handler, which posts event 5008 and lowers UserManagerDialog.adminNums.
 */
package com.galsadex.android.me.ui.activity.mine;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.api.ChatApiAchieve;
import com.galsadex.android.me.api.UserApiBean;
import com.galsadex.android.me.bean.ChatMessageBean;
import com.galsadex.android.me.bean.UserBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.constant.XmppType;
import com.galsadex.android.me.ui.adapter.mine.MyFollowAdapter;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.ui.dialog.UserManagerDialog;
import com.galsadex.android.me.ui.myview.cehua.SwipeMenu;
import com.galsadex.android.me.ui.myview.cehua.SwipeMenuCreator;
import com.galsadex.android.me.ui.myview.cehua.SwipeMenuItem;
import com.galsadex.android.me.ui.myview.cehua.SwipeMenuListView;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.galsadex.android.me.utils.publics.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoomManagerActivity extends BaseActivity {
    private static String TAG = "RoomManagerActivity";
    @ViewInject(R.id.managerlist_back_btn)
    private ImageView managerlist_back_btn;
    @ViewInject(R.id.manager_list)
    private SwipeMenuListView lv;
    @ViewInject(R.id.manager_num)
    private TextView manager_num;
    private MyFollowAdapter adapter;
    private String liveId;
    /**
     * Rows currently shown; grows by one per message 111 and shrinks on each successful removal.
     */
    private List<UserEntity> mlist;
    /**
     * Raw admin entries from message 5; its size sets the count label after loading, so admins
     * whose profile fails to load are still counted there.
     */
    private List<String> list;
    /**
     * Bean of the most recent removal request, read by case 4 when it posts event 5008.
     */
    private ChatMessageBean mm;
    @Override
    public int getResLayoutId() {
        return R.layout.activity_room_manager;
    }

    protected void setListener() {
        // Each row gets one swipe menu with a single red delete item 90 dp wide, so any menu click
        // means removal and the index argument is never checked.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        RoomManagerActivity.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
// set creator
        lv.setMenuCreator(creator);
        lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // A new UserEntity is built from the row's fields to attach to the cancel-manager
                // message.
                UserEntity user = new UserEntity(mlist.get(position).getId(),
                        mlist.get(position).getAvatar(),
                        mlist.get(position).getSex(),
                        mlist.get(position).getLevel(),
                        mlist.get(position).getName(),
                        mlist.get(position).getSignature());
                // Each request keeps its own bean and row; mm is set to that bean just before
                // case 4 reads it.
                final ChatMessageBean bean = new ChatMessageBean(XmppType.kCancelManagerType, "已被解除管理员权限", user);
                final UserEntity row = mlist.get(position);
                // Replies go to this wrapper rather than straight to handler, so the row and bean
                // captured for this click are the ones acted on.
                ChatApiAchieve.removeAdmin(liveId, user.getUserId() + "", new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // The row is removed locally only when the case 4 result is success.
                        if (msg.what == 4) {
                            mm = bean;
                            if ((int) msg.obj == 0) {
                                // The captured row object is removed rather than the index, since
                                // mlist may have changed between the swipe and the reply.
                                mlist.remove(row);
                                adapter.addData(mlist);
                                // After a removal the label counts mlist, e.g. 3 loaded admins
                                // minus one gives "(2/10)".
                                manager_num.setText("(" + mlist.size() + "/10)");
                            }
                        }
                        // Every message is forwarded, so the shared handler still posts event
                        // 5008, lowers adminNums or shows the no-permission toast.
                        RoomManagerActivity.this.handler.handleMessage(msg);
                    }
                });
            }
        });
    }

    @Override
    protected void processLogic() {
        liveId = getIntent().getStringExtra("roomId");
        // The request goes out before mlist and the adapter are created below; handler expects the
        // reply as message 5 carrying a String array.
        ChatApiAchieve.listAdmins(liveId, handler);
        mlist = new ArrayList<UserEntity>();
        adapter = new MyFollowAdapter(RoomManagerActivity.this, false);
        adapter.addToData(mlist);
        lv.setAdapter(adapter);
        setListener();
    }

    @Override
    protected void findViews() {
        ViewUtils.inject(this);
    }

    @Override
    public void onEventMainThread(CodeBean code) {

    }

    @OnClick({R.id.managerlist_back_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.managerlist_back_btn:
                this.finish();
                break;
        }
    }

    private UserEntity userinfo;
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    // msg.obj carries an Integer result code, and 0 means the removal succeeded.
                    int me = (int) msg.obj;
                    if (me == 0) {
                        // Event 5008 sends mm, the cancel-manager bean of the removal just
                        // answered, to EventBus subscribers; adminNums is a static count shared
                        // with UserManagerDialog.
                        EventBus.getDefault().post(new CodeBean(5008, mm));
                        UserManagerDialog.adminNums = UserManagerDialog.adminNums - 1;
                    } else {
                        MyToastUtils.showToast(RoomManagerActivity.this, "您没有权限");
                    }
                    break;
                case 5:
                    String[] date = (String[]) msg.obj;
                    // Each entry passes through StringUtils.getSplit to get the id for
                    // GetUserInfo; each lookup is its own request, so rows arrive one at a time.
                    list = Arrays.asList(date);
                    for (int i = 0; i < list.size(); i++) {
                        synchronized (list) {
                            GetUserInfo(StringUtils.getSplit(list.get(i)));
                        }
                    }
                    // E.g. four entries give "(4/10)" at once, before any profile has loaded.
                    manager_num.setText("(" + list.size() + "/10)");
                    break;
                case 111:
                    userinfo = (UserEntity) msg.obj;
                    mlist.add(userinfo);
                    // The adapter is given the whole list each time, not just the new row.
                    adapter.addData(mlist);
                    break;
            }
        }
    };

    public void GetUserInfo(String userid) {
        // The request carries the logged-in user's BaseInfo.UserId and Captcha; userid is the
        // admin being looked up.
        String requestUrl = UserApiBean.requestUserInfo(BaseInfo.UserId, BaseInfo.Captcha, userid);
        HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                UserBean user = JsonUtils.deserialize(data, UserBean.class);
                int code = user.getCode();
                // Only code 0 produces a row; code 1004 and every other code just clear userinfo,
                // so that admin is left out of the list.
                if (code == 0) {
                    userinfo = user.getData();//获取数据
                    Message mes = new Message();
                    mes.what = 111;
                    mes.obj = userinfo;
                    // The result goes through handler instead of touching mlist here, so list and
                    // adapter changes happen in handleMessage on the handler's thread.
                    RoomManagerActivity.this.handler.sendMessage(mes);
                } else if (code == 1004) {
                    userinfo = null;
                } else {
                    userinfo = null;
                }
            }
        });
    }

    private int dp2px(int dp) {
        // Converts dp to pixels with the screen density and truncates; e.g. 90 dp at density 2.0
        // gives 180.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
