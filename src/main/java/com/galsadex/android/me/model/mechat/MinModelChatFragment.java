/*
 * Fills a swipeable chat list with one row per user, read from the local ChatDBEntity table and
 * kept when GetAndSetAttentUtils.IsAttent agrees with isLike. Tapping a row opens
 * MinChatDialogActivity and sets status 13458 on every stored row for that user. Swiping offers a
 * delete item that removes the user's rows from the table and from the list. onEventMainThread
 * reacts to CodeBean codes: 4096 reloads the list, while 8192 sets status 13458 on every shown row
 * in the background and then reloads. Reloads go through handler, and list is shared by initList,
 * both click handlers and the event code.
 */
package com.galsadex.android.me.model.mechat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.ChatDBEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.ui.activity.mechat.MinChatDialogActivity;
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

public class MinModelChatFragment implements IChatFragment, AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener
{
	private SwipeMenuListView lv;
	private ChatListAdapter mAdapter;
	private Context context;
	private TextView chat_remind;
	/**
	 * Rows currently shown; initList assigns a fresh list each time and hands it to the adapter,
	 * and click positions index into it.
	 */
	private List<ChatDBEntity> list;
	private DbUtils dbUtils;
	private GetAndSetAttentUtils getIsAttent;
	/**
	 * When true, only users for which IsAttent returns true are listed; when false, only the
	 * others.
	 */
	private boolean isLike;

	public MinModelChatFragment(SwipeMenuListView lv, TextView chat_remind, Context context, boolean isLike)
	{
		this.lv = lv;
		this.chat_remind = chat_remind;
		this.context = context;
		this.isLike = isLike;
		// initAll must run first, since it creates dbUtils, getIsAttent and the adapter that
		// initList and the listeners use.
		initAll();
		setListener();
	}

	@Override
	public void initAll()
	{
		DbUtil db = new DbUtil(context);
		dbUtils = db.getDbUtils();
		getIsAttent = GetAndSetAttentUtils.getInstance();
		list = new ArrayList<ChatDBEntity>();
		mAdapter = new ChatListAdapter(context, list);
		lv.setAdapter(mAdapter);
		initList();

	}

	@Override
	public void setListener()
	{
		SwipeMenuCreator creator = new SwipeMenuCreator()
		{

			@Override
			public void create(SwipeMenu menu)
			{
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(context.getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// set item width
				deleteItem.setWidth((StringUtils.dp2px(context, 90)));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		lv.setMenuCreator(creator);
		lv.setOnMenuItemClickListener(this);
		lv.setOnItemClickListener(this);

	}

	/**
	 * A Handler built with the no-argument constructor is tied to the looper of the thread
	 * creating this object, so initList runs there even when the message is sent from the
	 * background thread in the 8192 case.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			initList();
		};
	};

	@Override
	public void initList()
	{
		list = new ArrayList<ChatDBEntity>();
		try
		{
			// Grouping by userid yields one row per user; the selected columns come back as
			// strings in each model's data map and are parsed below.
			List<DbModel> dbModels = dbUtils.findDbModelAll(Selector.from(ChatDBEntity.class).groupBy("userid").select("_id", "userid", "name", "sex", "level", "avatar", "message", "who", "status", "msgtime"));
			if (dbModels != null)
			{
				for (DbModel d : dbModels)
				{
					HashMap<String, String> hs = d.getDataMap();
					// _id, userid, who, status and msgtime must hold numeric text, because
					// parseLong and parseInt throw on null or other text, and only DbException is
					// caught here.
					ChatDBEntity chat = new ChatDBEntity(Long.parseLong(hs.get("_id")), Integer.parseInt(hs.get("userid")), hs.get("name"), hs.get("sex"), hs.get("level"), hs.get("avatar"), hs.get("message"), Integer.parseInt(hs.get("who")), Integer.parseInt(hs.get("status")), Long.parseLong(hs.get("msgtime")));

					// Rows whose userid is 0 never enter the list.
					if (chat.getUserid() != 0)
					{
						if (isLike)
						{
							if (getIsAttent.IsAttent(chat.getUserid() + ""))
							{
								list.add(chat);
							}

						} else
						{
							if (!getIsAttent.IsAttent(chat.getUserid() + ""))
							{
								list.add(chat);
							}
						}
					}

				}
			}

		} catch (DbException e)
		{
			e.printStackTrace();
		}
		if (list == null)
		{
			list = new ArrayList<ChatDBEntity>();
		}

		// After a DbException, whatever rows were collected before the failure are still shown.
		mAdapter.refresh(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
	{
		final ChatDBEntity chatInfo = list.get(position);
		// The unread marker on the tapped row is hidden at once, before the database update below.
		view.findViewById(R.id.chat_iv_unread).setVisibility(View.GONE);
		Intent intent = new Intent(context, MinChatDialogActivity.class);

		Bundle bundle = new Bundle();
		bundle.putSerializable("ChatDBEntity", chatInfo);
		intent.putExtras(bundle);
		context.startActivity(intent);
		try
		{
			// Every stored row is loaded and each one belonging to the tapped user is updated, so
			// all of that user's messages receive status 13458, not only the grouped row.
			List<ChatDBEntity> lists = dbUtils.findAll(Selector.from(ChatDBEntity.class));
			for (ChatDBEntity c : lists)
			{
				if (c.getUserid() == chatInfo.getUserid())
				{
					c.setStatus(13458);
					dbUtils.update(c);
				}
			}
		} catch (DbException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onMenuItemClick(int position, SwipeMenu menu, int index)
	{
		try
		{
			// All table rows for the user are deleted; if the delete throws, the entry is still
			// removed from the list below.
			dbUtils.delete(ChatDBEntity.class, WhereBuilder.b("userid", "=", list.get(position).getUserid()));
		} catch (DbException e)
		{
			e.printStackTrace();
		}
		list.remove(position);
		mAdapter.notifyDataSetChanged();
		// chat_remind becomes visible only when this delete leaves the list empty.
		if (list.size() > 0)
		{
			chat_remind.setVisibility(View.GONE);
		} else
		{
			chat_remind.setVisibility(View.VISIBLE);
		}

	}

	public void onEventMainThread(CodeBean code)
	{
		switch (code.getCode())
		{
		// Code 4096 only reloads, posting through handler rather than calling initList directly.
		case 4096:
			handler.sendEmptyMessage(0);
			break;
		case 8192:
			final List<ChatDBEntity> rows = new ArrayList<ChatDBEntity>(list);
			new Thread()
			{
				public void run()
				{
					// The loop walks a copy taken on the main thread, so a concurrent removal or
					// initList swap does not affect it.
					for (ChatDBEntity c : rows)
					{
						c.setStatus(13458);
						try
						{
							dbUtils.update(c);
						} catch (DbException e)
						{
							e.printStackTrace();
						}
					}
					// The reload is posted after all updates have run, so the refreshed list reads
					// the new status values.
					handler.sendEmptyMessage(0);
				};
			}.start();

			break;
		default:
			break;
		}
	}

}
