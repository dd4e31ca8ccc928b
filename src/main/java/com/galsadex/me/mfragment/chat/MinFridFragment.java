package com.galsadex.me.mfragment.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.activity.chat.ChatMinDialogActivity;
import com.galsadex.me.adapter.FriendLvAdapter;
import com.galsadex.me.bean.ChatInfo;
import com.galsadex.me.bean.event.UnRead;
import com.galsadex.me.mfragment.BaseFragment;
import com.galsadex.me.utils.ChatUserCompare;
import com.galsadex.me.utils.ClickUtil;
import com.galsadex.me.utils.DbUtil;
import com.galsadex.me.utils.GetAndSetAttentUtils;
import com.galsadex.me.utils.StringUtils;
import com.galsadex.me.utils.delet.SwipeMenu;
import com.galsadex.me.utils.delet.SwipeMenuCreator;
import com.galsadex.me.utils.delet.SwipeMenuItem;
import com.galsadex.me.utils.delet.SwipeMenuListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists one row per stored chat partner, keeping only users for whom IsAttent returns false.
 */
@SuppressLint("NewApi")
public class MinFridFragment extends BaseFragment {//陌生人
	@ViewInject(R.id.friend_like_lv)
	private SwipeMenuListView lv;
	@ViewInject(R.id.chat_remind)
	private TextView chat_remind;
	private GetAndSetAttentUtils getIsAttent;
	private FriendLvAdapter mAdapter;
	private List<ChatInfo> list;// 显示列表
	private static String TAG = "FridFragment";
	private DbUtils dbUtils;
	/**
	 * Reloads the list from the database and rebuilds the adapter. The UnRead handler posts here
	 * so that view work runs on this handler's thread rather than on its worker thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			initList();
			processLogic();
		}
	};

	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat_friend_like, null);
		return view;
	}

	@Override
	protected void findViews(View view) {
		ViewUtils.inject(this, view);
		DbUtil db = new DbUtil(getActivity());
		dbUtils = db.getDbUtils();// 本地聊天记录
		// The two onEventMainThread methods below receive events only after this registration.
		EventBus.getDefault().register(this);
		getIsAttent = new GetAndSetAttentUtils();
		// Must run after the injection and the dbUtils assignment above, since it queries dbUtils
		// and toggles chat_remind.
		initList();
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected void processLogic() {
		if (list != null) {
			list = ChatUserCompare.sort(list);
			mAdapter = new FriendLvAdapter(getActivity(), list);
			lv.setAdapter(mAdapter);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds from the database on every resume so that rows deleted or marked elsewhere show
		// their current state.
		initList();
		if (list != null) {
			mAdapter = new FriendLvAdapter(getActivity(), list);
			lv.setAdapter(mAdapter);
		}

	}

	@Override
	protected void setListener() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity()
						.getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(
						0xF9, 0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		lv.setMenuCreator(creator);
		// listen for menu item click event
		lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				try {
					// Deletes every stored message for this userid, not only the grouped row
					// shown. If the delete throws, the row is still dropped from the list below
					// and returns on the next reload.
					dbUtils.delete(ChatInfo.class, WhereBuilder.b("userid", "=",
							list.get(position).getUserid()));
				} catch (DbException e) {
					e.printStackTrace();
				}
				list.remove(position);
				mAdapter.notifyDataSetChanged();

				if (list.size() > 0) {
					chat_remind.setVisibility(View.GONE);
				} else {
					chat_remind.setVisibility(View.VISIBLE);
				}
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				if (!ClickUtil.isFastDoubleClick()) {
					ChatInfo chatInfo = list.get(position);
					// Hides the unread marker on the tapped row at once instead of waiting for a
					// reload.
					view.findViewById(R.id.chat_iv_unread).setVisibility(View.GONE);
					Intent intent = new Intent(getActivity(),
							ChatMinDialogActivity.class);
					try {
						// Marks every stored row of this user with state 4369. The userid match
						// here is case-sensitive.
						List<ChatInfo> lists = dbUtils.findAll(Selector
								.from(ChatInfo.class));
						for (ChatInfo c : lists) {
							if (chatInfo.getUserid().equals(c.getUserid())) {
								c.setState(4369);
								dbUtils.update(c);
							}
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
					intent.putExtra("name", chatInfo.getName());
					intent.putExtra("userId", chatInfo.getUserid());
					startActivity(intent);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	public void initList() {
		list = new ArrayList<ChatInfo>();
		list.clear();
		// 首先获取数据库中查询记录
		try {
			// groupBy on userid yields one row per user. Every column comes back as a string and
			// is parsed below.
			List<DbModel> dbModels = dbUtils.findDbModelAll(Selector
					.from(ChatInfo.class).groupBy("userid")
					.select("_id", "message", "userid", "type", "name",
							"state", "bitUrl", "date", "sex", "grade", "tag"));
			if (dbModels != null) {
				for (DbModel d : dbModels) {
					HashMap<String, String> hs = d.getDataMap();
					ChatInfo chat = new ChatInfo(Long.parseLong(hs.get("_id")),
							hs.get("name"), hs.get("message"), 0,
							Integer.parseInt(hs.get("state")), hs.get("userid"),
							hs.get("bitUrl"), Long.parseLong(hs.get("date")),
							hs.get("sex"), hs.get("grade"),
							Long.parseLong(hs.get("tag")));
					// Rows without a userid are skipped. IsAttent is asked with the numeric part
					// returned by StringUtils.getSplit.
					if (chat.getUserid() != null) {
						boolean ol = getIsAttent.IsAttent(Long
								.parseLong(StringUtils.getSplit(chat.getUserid())));
						if (!ol) {
							list.add(chat);
						}
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (list == null) {
			list = new ArrayList<ChatInfo>();
		}
		if (list.size() > 0) {
			chat_remind.setVisibility(View.GONE);
			// Sorting is skipped when the list is empty, which leaves the hint visible.
			list = ChatUserCompare.sort(list);
		} else {
			chat_remind.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Messages from attended users are ignored here; any other message triggers a full reload.
	 */
	public void onEventMainThread(ChatInfo event) {
		if (event.getUserid() != null) {
			boolean ol = getIsAttent.IsAttent(Long.parseLong(StringUtils.getSplit(event.getUserid())));
			if (!ol) {
				handler.sendEmptyMessage(0);
			}
		}

	}

	/**
	 * Marks every stored chat with state 4369 off the main thread, then posts message 0 so the
	 * reload happens on the handler.
	 */
	public void onEventMainThread(UnRead event) {
		new Thread() {
			@Override
			public void run() {
				try {

					List<ChatInfo> lists = dbUtils.findAll(Selector
							.from(ChatInfo.class));
					if (lists != null && lists.size() > 0) {
						for (ChatInfo c : lists) {
							c.setState(4369);
							dbUtils.update(c);
						}
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(0);
			};
		}.start();
	}

	/**
	 * dp 转 px
	 */
	private int dp2px(int dp) {
		// For example, 90 dp at density 2.0 gives 180 px. The cast truncates any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
}
