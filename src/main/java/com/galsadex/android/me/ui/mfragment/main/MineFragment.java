package com.galsadex.android.me.ui.mfragment.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galsadex.android.me.MainApplication;
import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.UserBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.model.mine.ModleMineFragment;
import com.galsadex.android.me.ui.activity.mechat.ChatActivity;
import com.galsadex.android.me.ui.activity.mine.FansActivity;
import com.galsadex.android.me.ui.activity.mine.FollowActivity;
import com.galsadex.android.me.ui.activity.mine.GiveActivity;
import com.galsadex.android.me.ui.activity.mine.MineAccountActivity;
import com.galsadex.android.me.ui.activity.mine.MineLiveActivity;
import com.galsadex.android.me.ui.activity.set.SetActivity;
import com.galsadex.android.me.ui.activity.withdraw.WithDrawActivity;
import com.galsadex.android.me.ui.mfragment.BaseFragment;
import com.galsadex.android.me.utils.bitmap.PicassoUtils;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.galsadex.android.me.utils.publics.StringUtils;
import com.galsadex.android.me.utils.viewutil.LevelUtils;

import de.greenrobot.event.EventBus;

/**
 * 我的: own profile, counters and the ways into the own pages (settings, messages, account,
 * support, contributions, earnings, follows, fans, lives). The data comes from
 * ModleMineFragment; the views are built here.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
	private ImageView user_head;
	private TextView mine_top_name;
	private ImageView mine_top_sex;
	private ImageView level_head;
	private TextView level_num;
	private TextView mine_top_nums;
	private TextView mine_top_qianming;
	private TextView mine_nums_guanzhu;
	private TextView mine_nums_fensi;
	private TextView mine_nums_live;
	private TextView mine_nums_zan;
	private TextView mine_top_account;
	private ImageView mine_unread;

	private TextView mine_top_msg, mine_tv_like, mine_tv_give, mine_tv_multi_function, mine_lo_guanzhu,
			mine_lo_fans, mine_live, mine_top_set;

	private ModleMineFragment modle;
	private UserEntity user;
	/**
	 * 中国币, in the unit MineAccountActivity shows (the server value / 100).
	 */
	private int chinesecoin;

	@Override
	protected void getSaveData(Bundle savedInstanceState) {
	}

	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		ScrollView scrollView = new ScrollView(context);
		scrollView.setBackgroundColor(Color.WHITE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// Room for the translucent status bar.
		root.setPadding(0, dp(24), 0, dp(16));
		scrollView.addView(root, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// 头像, 名字, 性别, 等级
		LinearLayout head = new LinearLayout(context);
		head.setOrientation(LinearLayout.VERTICAL);
		head.setGravity(Gravity.CENTER_HORIZONTAL);
		head.setPadding(dp(16), dp(16), dp(16), dp(16));
		user_head = new ImageView(context);
		user_head.setId(R.id.user_head);
		user_head.setImageResource(R.drawable.details_touxiang_bg);
		head.addView(user_head, new LinearLayout.LayoutParams(dp(72), dp(72)));

		LinearLayout nameRow = new LinearLayout(context);
		nameRow.setGravity(Gravity.CENTER_VERTICAL);
		mine_top_name = text(context, 18);
		mine_top_name.setId(R.id.user_name);
		nameRow.addView(mine_top_name);
		mine_top_sex = new ImageView(context);
		mine_top_sex.setId(R.id.user_sex);
		nameRow.addView(mine_top_sex, new LinearLayout.LayoutParams(dp(18), dp(18)));
		level_head = new ImageView(context);
		level_head.setId(R.id.level_head);
		nameRow.addView(level_head, new LinearLayout.LayoutParams(dp(18), dp(18)));
		level_num = text(context, 12);
		level_num.setId(R.id.level_num);
		nameRow.addView(level_num);
		head.addView(nameRow);

		mine_top_nums = text(context, 13);
		mine_top_nums.setId(R.id.me_id);
		head.addView(mine_top_nums);
		mine_top_qianming = text(context, 13);
		mine_top_qianming.setId(R.id.user_beizhu);
		head.addView(mine_top_qianming);
		root.addView(head);

		// 关注, 粉丝, 直播, 蜜糖
		LinearLayout nums = new LinearLayout(context);
		nums.setPadding(0, dp(8), 0, dp(8));
		mine_nums_guanzhu = count(context, nums, "关注");
		mine_nums_guanzhu.setId(R.id.user_attent);
		mine_nums_fensi = count(context, nums, "粉丝");
		mine_nums_fensi.setId(R.id.user_fans);
		mine_nums_live = count(context, nums, "直播");
		mine_nums_zan = count(context, nums, "蜜糖");
		root.addView(nums);

		// 消息 with its unread dot
		LinearLayout msgRow = new LinearLayout(context);
		msgRow.setGravity(Gravity.CENTER_VERTICAL);
		mine_top_msg = item(context, msgRow, "消息");
		((LinearLayout.LayoutParams) mine_top_msg.getLayoutParams()).weight = 1;
		((LinearLayout.LayoutParams) mine_top_msg.getLayoutParams()).width = 0;
		mine_unread = new ImageView(context);
		mine_unread.setImageResource(R.drawable.un_read);
		mine_unread.setVisibility(View.GONE);
		LinearLayout.LayoutParams dot = new LinearLayout.LayoutParams(dp(10), dp(10));
		dot.rightMargin = dp(16);
		msgRow.addView(mine_unread, dot);
		root.addView(msgRow);

		mine_top_account = item(context, root, "我的账户");
		mine_tv_like = item(context, root, "我的支持度");
		mine_tv_give = item(context, root, "蜜糖贡献榜");
		mine_tv_multi_function = item(context, root, "我的收益");
		mine_lo_guanzhu = item(context, root, "我的关注");
		mine_lo_fans = item(context, root, "我的粉丝");
		mine_live = item(context, root, "我的直播");
		mine_top_set = item(context, root, "设置");
		return scrollView;
	}

	private int dp(int dp) {
		return StringUtils.dp2px(getActivity(), dp);
	}

	private TextView text(Context context, int sp) {
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(Color.DKGRAY);
		tv.setPadding(dp(4), dp(2), dp(4), dp(2));
		return tv;
	}

	/**
	 * One counter column: the number over its label. Returns the number's TextView.
	 */
	private TextView count(Context context, LinearLayout parent, String label) {
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView num = text(context, 16);
		num.setText("0");
		column.addView(num);
		TextView name = text(context, 12);
		name.setText(label);
		column.addView(name);
		parent.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return num;
	}

	/**
	 * One clickable row.
	 */
	private TextView item(Context context, LinearLayout parent, String label) {
		TextView tv = text(context, 16);
		tv.setText(label);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setPadding(dp(16), dp(12), dp(16), dp(12));
		tv.setClickable(true);
		tv.setOnClickListener(this);
		parent.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return tv;
	}

	@Override
	protected void findViews(View view) {
		// Registration happens with the view, so the unread dot reacts to CodeBean events from
		// then on; it is paired with the unregister in onDestroyView.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void processLogic() {
		modle = new ModleMineFragment();
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// MainActivity shows this tab again with show(), which does not resume it.
		if (!hidden && isResumed()) {
			refresh();
		}
	}

	private void refresh() {
		// The stored user fills the page at once; the reply of GetAddInfo then brings the
		// current numbers.
		user = BaseInfo.base_user;
		if (user != null) {
			ShowUser(user);
		}
		GetUserInfo();
		// The fan request saves the fan count to the stored user when it returns.
		modle.GetFansList();
	}

	private void ShowUser(UserEntity user) {
		PicassoUtils.displayImage(user.getAvatar(), user_head, 1, R.drawable.details_touxiang_bg);
		mine_top_nums.setText("蜜家号:" + BaseInfo.UserId);
		if (user.getName() == null || user.getName().length() == 0) {
			mine_top_name.setText("请设置用户名");
		} else {
			mine_top_name.setText(user.getName() + "");
		}
		// Any sex other than "male", ignoring case, shows the female icon.
		if ("male".equalsIgnoreCase(user.getSex())) {
			mine_top_sex.setImageResource(R.drawable.user_man);
		} else {
			mine_top_sex.setImageResource(R.drawable.user_woman);
		}
		// A missing level shows "1" and leaves the level badge image unchanged.
		if (user.getLevel() != null) {
			level_num.setText(user.getLevel() + "");
			level_head.setImageResource(LevelUtils.isLevel(StringUtils.LevelInt(user.getLevel())));
		} else {
			level_num.setText("1");
		}
		if (user.getSignature() == null || user.getSignature().equalsIgnoreCase("")) {
			mine_top_qianming.setText("我很懒，所以什么都没写");
		} else {
			mine_top_qianming.setText(user.getSignature() + "");
		}
		mine_nums_guanzhu.setText(StringUtils.ParseInt(modle.GetAttentList().size()));
		mine_nums_fensi.setText(StringUtils.ParseInt(user.getFanscount()));
		mine_nums_live.setText(StringUtils.ParseInt(user.getLivecount()));
		mine_nums_zan.setText(StringUtils.ParseInt(user.getMecointotal()));
		// Integer division drops the remainder, so 250 becomes 2. This value is what the account
		// screen receives.
		chinesecoin = user.getChinesecoin() / 100;
		mine_top_account.setText("我的账户  " + chinesecoin + "中国币");
	}

	/**
	 * 获取个人信息. On code 0 the counters and balances of the stored user are brought up to date
	 * and the page is filled again.
	 */
	public void GetUserInfo() {
		modle.GetAddInfo(new HttpUtils.HttpCallback() {
			@Override
			public void onSuccess(String data) {
				UserBean bean = JsonUtils.deserialize(data, UserBean.class);
				if (bean.getCode() == 0 && bean.getData() != null && BaseInfo.base_user != null && isAdded()) {
					UserEntity newUser = bean.getData();
					user = BaseInfo.base_user;
					user.setName(newUser.getName());
					user.setAvatar(newUser.getAvatar());
					user.setSex(newUser.getSex());
					user.setSignature(newUser.getSignature());
					user.setLevel(newUser.getLevel());
					user.setExp(newUser.getExp());
					user.setChinesecoin(newUser.getChinesecoin());
					user.setMecoinbalance(newUser.getMecoinbalance());
					user.setMecointotal(newUser.getMecointotal());
					user.setFanscount(newUser.getFanscount());
					user.setFollowercount(newUser.getFollowercount());
					user.setLivecount(newUser.getLivecount());
					ShowUser(user);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (!BaseInfo.ISNETCONTEXT) {
			MyToastUtils.showNoNet(getActivity());
			return;
		}
		Intent intent = null;
		if (v == mine_top_set) {//设置
			intent = new Intent(getActivity(), SetActivity.class);
		} else if (v == mine_top_msg) {//消息中心->聊天页面
			// Marks every message read, so the unread dots (this one included) go away.
			EventBus.getDefault().post(new CodeBean(8192));
			intent = new Intent(getActivity(), ChatActivity.class);
		} else if (v == mine_top_account) {//我的账户
			intent = new Intent(getActivity(), MineAccountActivity.class);
			intent.putExtra("account", chinesecoin);
		} else if (v == mine_tv_like) {//我的支持度
			GiveActivity.ToGiveActivity(getActivity(), "我的支持度", true, BaseInfo.UserId);
		} else if (v == mine_tv_give) {//蜜糖贡献榜
			GiveActivity.ToGiveActivity(getActivity(), "蜜糖贡献榜", false, BaseInfo.UserId);
		} else if (v == mine_tv_multi_function) {//我的收益
			if (BaseInfo.base_user != null) {
				intent = new Intent(getActivity(), WithDrawActivity.class);
			}
		} else if (v == mine_lo_guanzhu) {//我的关注
			intent = new Intent(getActivity(), FollowActivity.class);
		} else if (v == mine_lo_fans) {//我的粉丝
			intent = new Intent(getActivity(), FansActivity.class);
		} else if (v == mine_live) {//我的直播
			if (BaseInfo.base_user != null) {
				intent = new Intent(getActivity(), MineLiveActivity.class);
			}
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * EventBus calls this on the main thread. A new private message (4096) shows the unread dot;
	 * marking all read (8192) hides it.
	 */
	public void onEventMainThread(CodeBean code) {
		switch (code.getCode()) {
			case 4096:
				mine_unread.setVisibility(View.VISIBLE);
				break;
			case 8192:
				mine_unread.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
}
