package com.galsadex.me.mfragment.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.chat.ChatMinDialogActivity;
import com.galsadex.me.adapter.FriendLvAdapter;
import com.galsadex.me.bean.ChatInfo;
import com.galsadex.me.bean.event.UnRead;
import com.galsadex.me.mfragment.BaseFragment;
import com.galsadex.me.utils.ChatUserCompare;
import com.galsadex.me.utils.ClickUtil;
import com.galsadex.me.utils.DbUtil;
import com.galsadex.me.utils.GetAndSetAttentUtils;
import com.galsadex.me.utils.LevelUtils;
import com.galsadex.me.utils.MyToastUtils;
import com.galsadex.me.utils.PicassoUtils;
import com.galsadex.me.utils.StringUtils;
import com.galsadex.me.utils.delet.SwipeMenu;
import com.galsadex.me.utils.delet.SwipeMenuCreator;
import com.galsadex.me.utils.delet.SwipeMenuItem;
import com.galsadex.me.utils.delet.SwipeMenuListView;
import com.galsadex.me.utils.xmpp.Xml;
import com.galsadex.me.utils.xmpp.XmppUserManager;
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
 * Lists one row per stored chat partner for whom IsAttent returns true. An owner card stands in
 * when that list is empty.
 */
@SuppressLint("NewApi")
public class MinFridLikeFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(R.id.friend_like_lv)
	private SwipeMenuListView lv;
	@ViewInject(R.id.chat_owner_por)
	ImageView owner_iv;
	@ViewInject(R.id.chat_owner_level_iv)
	ImageView level_iv;
	@ViewInject(R.id.chat_owner_level_tv)
	TextView level;
	@ViewInject(R.id.chat_owner_name)
	TextView name;
	@ViewInject(R.id.chat_owner_sex)
	ImageView sex;
	@ViewInject(R.id.chat_owner_msg)
	TextView chatMsg;
	@ViewInject(R.id.chat_owner)
	private RelativeLayout chat_owner;
	private GetAndSetAttentUtils getIsAttent;
	private FriendLvAdapter mAdapter;
	private List<ChatInfo> list;// 显示列表
	private String ownerId;
	private DbUtils db;
	private Xml owner;
	/**
	 * what 0 reloads the list. what 1010 carries the vcard requested in initRemind, and a null obj
	 * hides the owner card.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				initList();
				processLogic();
				break;
			case 1010:
				if (msg.obj == null) {
					chat_owner.setVisibility(View.GONE);
				} else {
					owner = (Xml) msg.obj;
					name.setText(owner.getname());
					chatMsg.setText("Hi 我是主播 快来和我聊天吧！");
					// Only a case-insensitive "male" selects the man icon. Any other value,
					// including null, gets the woman icon.
					if ("male".equalsIgnoreCase(owner.getSex())) {
						sex.setImageResource(R.drawable.user_man);
					} else {
						sex.setImageResource(R.drawable.user_woman);
					}
					// The literal string "null" means no level, and level "1" is shown instead.
					if (!owner.getLevel().equalsIgnoreCase("null")) {
						level.setText(StringUtils.LevelString(owner.getLevel()));
						level_iv.setImageResource(LevelUtils.isLevel(StringUtils.LevelInt(owner.getLevel())));
					} else {
						level.setText(StringUtils.LevelString("1"));
						level_iv.setImageResource(LevelUtils.isLevel(StringUtils.LevelInt("1")));
					}
					PicassoUtils.displayImage(owner.getAvatarUrl(), owner_iv, 1);
				}
				break;
			}
		}
	};

	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_minchat, null);
		return view;
	}

	@Override
	protected void findViews(View view) {
		ViewUtils.inject(this, view);
		DbUtil db = new DbUtil(getActivity());
		this.db = db.getDbUtils();// 本地聊天记录
		EventBus.getDefault().register(this);
		getIsAttent = new GetAndSetAttentUtils();
		// Must precede initList, which reads ownerId to decide whether the owner card shows.
		initRemind();
		initList();
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View v) {
		// Does nothing until the vcard reply has set owner.
		if (owner != null) {
			Intent intent = new Intent(getActivity(),
					ChatMinDialogActivity.class);
			intent.putExtra("name", owner.getname());
			// The owner id is sent with "@localhost/Smack" appended, whereas list rows pass their
			// stored userid as is.
			intent.putExtra("userId", ownerId + "@localhost/Smack");
			startActivity(intent);
		}

	}

	public void initRemind() {
		// Requires an arguments bundle. Without an "ownerId" entry the owner card stays hidden.
		ownerId = getArguments().getString("ownerId");
		XmppUserManager.getInstance().getVcard(ownerId, handler);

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
		// Reloads on every resume so that deletions and state changes made elsewhere are
		// reflected.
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
					// Deletes every stored message for this userid. The row leaves the list even
					// if the delete throws.
					db.delete(ChatInfo.class, WhereBuilder.b("userid", "=",
							list.get(position).getUserid()));
				} catch (DbException e) {
					e.printStackTrace();
				}
				list.remove(position);
				mAdapter.notifyDataSetChanged();
				// Deleting the last row brings the owner card back, but only when an ownerId is
				// known.
				if (list.size() <= 0 && ownerId != null) {
					chat_owner.setVisibility(View.VISIBLE);
				} else {
					chat_owner.setVisibility(View.GONE);
				}
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				if (!ClickUtil.isFastDoubleClick()) {
					// Without network, neither the state is updated nor the dialog opened; only a
					// toast is shown.
					boolean isNetworkOk = MainApplication.ISNETCONTEXT;
					if (isNetworkOk) {
						ChatInfo chatInfo = list.get(position);
						view.findViewById(R.id.chat_iv_unread).setVisibility(
								View.GONE);
						Intent intent = new Intent(getActivity(),
								ChatMinDialogActivity.class);
						try {
							List<ChatInfo> lists = db.findAll(Selector
									.from(ChatInfo.class));
							for (ChatInfo c : lists) {
								// Marks all stored rows of this user with state 4369. Matching
								// here ignores case.
								if (chatInfo.getUserid().equalsIgnoreCase(
										c.getUserid())) {
									c.setState(4369);
									db.update(c);
								}
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
						intent.putExtra("name", chatInfo.getName());
						intent.putExtra("userId", chatInfo.getUserid());
						startActivity(intent);
						mAdapter.notifyDataSetChanged();
					} else {
						MyToastUtils.showToast(getActivity(), "网络异常");
					}
				}
			}
		});
		chat_owner.setOnClickListener(this);
	}

	public void initList() {
		list = new ArrayList<ChatInfo>();
		list.clear();
		// 首先获取数据库中查询记录
		try {
			// groupBy on userid yields one row per user. Every column is returned as a string and
			// parsed below.
			List<DbModel> dbModels = db.findDbModelAll(Selector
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
					// Only attended users are kept, checked by the numeric part that
					// StringUtils.getSplit returns.
					boolean ol = chat.getUserid() != null && getIsAttent.IsAttent(Long
							.parseLong(StringUtils.getSplit(chat.getUserid())));
					if (ol) {
						list.add(chat);
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (list == null) {
			list = new ArrayList<ChatInfo>();
		}
		// The card replaces the list only when nothing is kept and an ownerId exists. Otherwise
		// the list is sorted.
		if (list.size() <= 0 && ownerId != null) {
			chat_owner.setVisibility(View.VISIBLE);
		} else {
			chat_owner.setVisibility(View.GONE);
			list = ChatUserCompare.sort(list);
		}
	}

	/**
	 * Messages from users who are not attended are ignored here; any other message triggers a full
	 * reload.
	 */
	public void onEventMainThread(ChatInfo event) {
		if (event.getUserid() != null) {
			boolean ol = getIsAttent.IsAttent(Long.parseLong(StringUtils.getSplit(event.getUserid())));
			if (ol) {
				handler.sendEmptyMessage(0);
			}
		}

	}

	/**
	 * Marks every stored chat with state 4369 off the main thread, then posts message 0 so the
	 * reload runs on the handler.
	 */
	public void onEventMainThread(UnRead event) {
		new Thread() {
			@Override
			public void run() {
				try {

					List<ChatInfo> lists = db.findAll(Selector
							.from(ChatInfo.class));
					if (lists != null && lists.size() > 0) {
						for (ChatInfo c : lists) {
							c.setState(4369);
							db.update(c);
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
