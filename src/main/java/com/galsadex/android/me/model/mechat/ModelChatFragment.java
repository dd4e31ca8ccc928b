/*
 * Builds a chat list from locally stored ChatDBEntity rows, one entry per userid, and keeps only
 * users whose followed state matches isLike. It shows either the list or the chat_remind hint,
 * depending on whether any entry is left. The constructor runs initAll, which attaches the adapter
 * to lv and loads the list, then setListener, which adds a one-item delete swipe menu. Clicking a
 * row opens ChatDialogActivity and writes status 13458 to every stored row of that user; swiping
 * deletes those rows. Event code 4096 reloads the list, and 8192 first writes the same status to
 * each listed entry on a worker thread, so every reload goes through handler.
 */
package com.galsadex.android.me.model.mechat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.ChatDBEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.ui.activity.mechat.ChatDialogActivity;
import com.galsadex.android.me.ui.adapter.ChatListAdapter;
import com.galsadex.android.me.ui.myview.cehua.SwipeMenu;
import com.galsadex.android.me.ui.myview.cehua.SwipeMenuCreator;
import com.galsadex.android.me.ui.myview.cehua.SwipeMenuItem;
import com.galsadex.android.me.ui.myview.cehua.SwipeMenuListView;
import com.galsadex.android.me.utils.publics.DbUtil;
import com.galsadex.android.me.utils.publics.GetAndSetAttentUtils;
import com.galsadex.android.me.utils.publics.StringUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModelChatFragment implements IChatFragment,
        AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener {
    /**
     * Entries last handed to the adapter; initList replaces this object on every reload, and click
     * and swipe positions are looked up in it.
     */
    private List<ChatDBEntity> list;
    private DbUtils dbUtils;
    private Context context;
    private ChatListAdapter mAdapter;
    private TextView chat_remind;
    private GetAndSetAttentUtils getIsAttent;
    /**
     * True keeps only users that are followed, false only users that are not.
     */
    private boolean isLike;

    private SwipeMenuListView lv;

    public ModelChatFragment(SwipeMenuListView lv, TextView chat_remind, Context context, boolean isLike) {

        this.lv = lv;
        this.chat_remind = chat_remind;
        this.context = context;
        this.isLike = isLike;

        initAll();
        setListener();
    }

    @Override
    public void initAll() {

        DbUtil db = new DbUtil(context);
        dbUtils = db.getDbUtils();
        getIsAttent = GetAndSetAttentUtils.getInstance();
        list = new ArrayList<ChatDBEntity>();

        // The adapter starts with an empty list and is attached before initList fills it through
        // mAdapter.refresh.
        mAdapter = new ChatListAdapter(context, list);
        lv.setAdapter(mAdapter);

        initList();
    }

    @Override
    public void setListener() {
        // step 1. create a swipeMenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Adds a single delete item, 90 dp wide on a red background; onMenuItemClick ignores
            // the index because this is the only item.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(context
                        .getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(StringUtils.dp2px(context, 90));

                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };

        // step 2. listener item click event
        lv.setMenuCreator(creator);
        lv.setOnMenuItemClickListener(this);
        lv.setOnItemClickListener(this);

    }

    @Override
    public void initList() {

        list = new ArrayList<ChatDBEntity>();

        try {

            // Grouping by userid makes SQLite return one row per user, so the list holds one entry
            // per chat partner rather than one per message; every column comes back as a string
            // and is parsed into the entity's numeric fields.
            List<DbModel> dbModels = dbUtils.findDbModelAll(Selector
                    .from(ChatDBEntity.class)
                    .groupBy("userid")
                    .select("_id", "userid", "name", "sex", "level", "avatar", "message", "who", "status",
                            "msgtime"));
            if (dbModels != null) {

                for (DbModel d : dbModels) {
                    HashMap<String, String> hs = d.getDataMap();

                    ChatDBEntity chat = new ChatDBEntity(Long.parseLong(hs
                            .get("_id")), Integer.parseInt(hs.get("userid")),
                            hs.get("name"), hs.get("sex"), hs.get("level"),
                            hs.get("avatar"), hs.get("message"),
                            Integer.parseInt(hs.get("who")), Integer.parseInt(hs
                            .get("status")), Long.parseLong(hs.get("msgtime")));

                    // Rows with userid 0 are left out of both the followed and the not-followed
                    // list.
                    if (chat.getUserid() != 0) {

                        if (isLike) {
                            if (getIsAttent.IsAttent("" + chat.getUserid())) {
                                list.add(chat);
                            }
                        } else {
                            if (!getIsAttent.IsAttent("" + chat.getUserid())) {
                                list.add(chat);
                            }
                        }
                    }
                }


            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        if (list == null) {
            list = new ArrayList<ChatDBEntity>();
        }

        // Example: three users pass the filter, so the list is shown and the hint hidden; if none
        // pass, only the hint is shown.
        if (list.size() > 0) {
            lv.setVisibility(View.VISIBLE);
            chat_remind.setVisibility(View.GONE);
        } else {
            lv.setVisibility(View.GONE);
            chat_remind.setVisibility(View.VISIBLE);
        }
        mAdapter.refresh(list);
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

        // position is looked up in list, which initList last passed to the adapter.
        ChatDBEntity chatInfo = list.get(position);
        // 清除未读标识
        view.findViewById(R.id.chat_iv_unread).setVisibility(View.GONE);
        // 跳转
        Intent intent = new Intent(context, ChatDialogActivity.class);
        // The entity is passed whole as a Serializable under the key ChatDBEntity for the dialog
        // screen to read.
        Bundle bundle = new Bundle();
        bundle.putSerializable("ChatDBEntity", chatInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);

        // 忽略该消息
        try {
            // Every stored message of this user gets the new status, not only the grouped row
            // shown in the list; the list itself is not reloaded here, only the row's unread icon
            // was hidden above.
            List<ChatDBEntity> lists = dbUtils.findAll(Selector
                    .from(ChatDBEntity.class));
            for (ChatDBEntity c : lists) {
                if (c.getUserid() == chatInfo.getUserid()) {
                    c.setStatus(13458);
                    dbUtils.update(c);
                }

            }
        } catch (DbException e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        try {
            // All rows of the user are deleted; the userid is read before list.remove below, which
            // would otherwise shift this position to another entry. A DbException is only logged,
            // and the entry still leaves the list.
            dbUtils.delete(ChatDBEntity.class,
                    WhereBuilder.b("userid", "=", list.get(position).getUserid()));
        } catch (DbException e) {
            e.printStackTrace();
        }
        list.remove(position);
        mAdapter.notifyDataSetChanged();

        if (list.size() > 0) {
            lv.setVisibility(View.VISIBLE);
            chat_remind.setVisibility(View.GONE);
        } else {
            lv.setVisibility(View.GONE);
            chat_remind.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles CodeBean events: 4096 reloads the list, 8192 sets status 13458 on every listed entry
     * and then reloads, and any other code is ignored.
     */
    public void onEventMainThread(CodeBean code) {
        switch (code.getCode()) {
            case 4096:
                handler.sendEmptyMessage(0);

                break;
            case 8192:
                // A copy is taken because the worker thread iterates while a reload on the
                // handler's thread may replace list.
                final List<ChatDBEntity> items = new ArrayList<ChatDBEntity>(list);
                new Thread() {
                    @Override
                    public void run() {
                        for (ChatDBEntity c : items) {
                            c.setStatus(13458);
                            try {
                                dbUtils.update(c);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }

                        }

                        // The reload is posted rather than called because initList changes views
                        // and must run on the handler's thread, not on this worker thread.
                        handler.sendEmptyMessage(0);
                    }
                }.start();

                break;

            default:
                break;
        }
    }

    /**
     * Created during field initialization with the Looper of the constructing thread; every
     * message, whatever its what value, reruns initList.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            initList();
        }
    };

}
