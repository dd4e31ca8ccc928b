/*
 * Shows another user's profile page. It reads a UserEntity from the launching Intent and hands its
 * id to ModleUserHome, which loads the base info, the stats, the gift ranking and the blacklist
 * state. The model reports back through messageHandler using the integer what codes declared here,
 * and each handler case updates the views. A two-page ViewPager is kept in step with the radio
 * buttons and a scrolling tab indicator. The follow and block buttons keep local flags (IsAttent,
 * IsBlack) that decide how SetattentDaw and SetBackUserLeftDaw draw them.
 */
package com.galsadex.android.me.ui.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.ChatDBEntity;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.model.mine.ModleUserHome;
import com.galsadex.android.me.ui.activity.mechat.ChatDialogActivity;
import com.galsadex.android.me.ui.adapter.FragmentAdapter;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.ui.mfragment.lives.MineLiveBigPFragment;
import com.galsadex.android.me.ui.mfragment.lives.MineLiveListFragment;
import com.galsadex.android.me.ui.myview.MeTextView;
import com.galsadex.android.me.ui.myview.tabview.ChatScllorTabView;
import com.galsadex.android.me.utils.bitmap.PicassoUtils;
import com.galsadex.android.me.utils.httputil.NetWorkUtils;
import com.galsadex.android.me.utils.publics.GetAndSetAttentUtils;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.galsadex.android.me.utils.publics.StringUtils;
import com.galsadex.android.me.utils.viewutil.SetInfoUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UserHomeActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	@ViewInject(R.id.userhome_back)
	private ImageButton userhome_back;

	@ViewInject(R.id.user_head)
	private ImageView user_head;

	@ViewInject(R.id.userhome_bang1)
	private ImageView userhome_bang1;
	@ViewInject(R.id.userhome_bang2)
	private ImageView userhome_bang2;
	@ViewInject(R.id.userhome_bang3)
	private ImageView userhome_bang3;

	@ViewInject(R.id.userhome_backuser)
	private MeTextView userhome_backuser;

	@ViewInject(R.id.userhome_grid)
	private ViewPager viewPager;

	@ViewInject(R.id.userhome_attent)
	private MeTextView userhome_attent;

	/**
	 * Created in processLogic with messageHandler and userid, so every result it produces comes
	 * back as a Message handled below.
	 */
	private ModleUserHome modle;

	@ViewInject(R.id.userhone_min)
	private RadioButton userhone_min;
	@ViewInject(R.id.userhone_big)
	private RadioButton userhone_big;

	@ViewInject(R.id.userhone_stv)
	private ChatScllorTabView scllorTabView;

	private MineLiveBigPFragment fragmentBig;
	private MineLiveListFragment fragmentlive;
	private ArrayList<Fragment> fragments;

	/**
	 * Message what codes read by messageHandler; each value must be unique across both groups of
	 * constants or two cases would clash.
	 */
	private final int GETGIFTLIST = 4;
	private final int GETNETUSERINFO = 1;

	@ViewInject(R.id.userhone_layout)
	private LinearLayout layout;

	@ViewInject(R.id.level_head)
	private ImageView level_head;
	@ViewInject(R.id.level_num)
	private TextView userlevel;

	@ViewInject(R.id.user_zong_re4)
	private LinearLayout user_zong_re4;

	@Override
	public int getResLayoutId() {
		return R.layout.activity_userhome;
	}

	/**
	 * Holds the profile from the Intent, with id and blockUserId swapped when opened from the
	 * blacklist.
	 */
	private UserEntity user;
	// 传进来的id和user类里面的id要替换下，因为有黑名单
	private String userid;

	/**
	 * Views must already be injected by findViews, because meid and the other fields are used
	 * here. The Intent must carry a "user" extra, or the first getter call fails.
	 */
	@Override
	protected void processLogic() {
		user = (UserEntity) getIntent().getSerializableExtra("user");
		// Opening from the blacklist swaps the ids, e.g. id 10 and blockUserId 42 become id 42 and
		// blockUserId 10, so userid is "42".
		if (getIntent().getBooleanExtra("IsBlack", false)) {
			// 黑名单的时候是根据blackuserid请求的
			int userids = user.getBlockUserId();
			int id = user.getId();
			user.setBlockUserId(id);
			user.setId(userids);
		}
		userid = user.getId() + "";
		meid.setText(user.getId() + "");
		// The model is built only after userid is final, because every request it makes uses that
		// id.
		modle = new ModleUserHome(this, messageHandler, userid);
		// 基本信息
		modle.SetBaseInfo(user);
		// 其它信息
		modle.SetOtherInfo();
		// 礼物排名
		modle.ShowContributionList();
		// 是否拉黑
		modle.IsBlack();
		// 是否关注
		IsAttent = GetAndSetAttentUtils.getInstance().IsAttent(userid);
		// IsAttent must be assigned before this call, since SetattentDaw unboxes it.
		SetattentDaw();
		initViewPager();
		// Viewing your own profile hides the user_zong_re4 block.
		if (userid.equals(BaseInfo.UserId))
			user_zong_re4.setVisibility(View.GONE);
	}

	/**
	 * Set only by messageHandler from blacklist results, and passed to the block dialog so it
	 * knows which action to offer.
	 */
	private boolean IsBlack;

	@OnClick({ R.id.userhome_back, R.id.user_zong_re2, R.id.userhome_attent,
			R.id.userhome_chat, R.id.userhome_backuser })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userhome_back:
			finish();
			break;
		case R.id.user_zong_re2:
			GiveActivity.ToGiveActivity(this, "蜜糖贡献榜", false, userid);
			break;
		case R.id.userhome_attent:
			// The follow toggle runs only when online. Removing a follow posts code 5007 and
			// adding one posts 5006 to EventBus subscribers.
			if (NetWorkUtils.isConnected(this)) {
				if (IsAttent) {
					GetAndSetAttentUtils.getInstance().DeleteAttent(userid);
					EventBus.getDefault().post(new CodeBean(5007));
				} else {
					GetAndSetAttentUtils.getInstance().AddAttentUser(user);
					EventBus.getDefault().post(new CodeBean(5006));
				}
				// The flag flips right away, without waiting for the follow request to finish.
				IsAttent = IsAttent ? false : true;
				SetattentDaw();
			} else {
				MyToastUtils.showToast(this, "联网失败");
			}
			break;
		case R.id.userhome_chat:
			// userid holds the numeric id as text, so parseInt gets the int that ChatDBEntity
			// expects.
			ChatDBEntity chatInfo = new ChatDBEntity(user.getName(), "",
					Integer.parseInt(userid), user.getAvatar(),
					user.getSex(), user.getLevel());
			Intent intent = new Intent(UserHomeActivity.this, ChatDialogActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("ChatDBEntity", chatInfo);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.userhome_backuser:
			// The dialog gets the current block state; STARTNET later disables the button until a
			// result redraws it.
			modle.ShowBlackDialog(IsBlack);
			break;
		default:
			break;
		}
	}

	/**
	 * Fragments go in at index 0 (list) and 1 (big picture). Title i is the child at index i of
	 * layout, so layout needs at least two TextView children in that order.
	 */
	public void initViewPager() {
		fragments = new ArrayList<Fragment>();

		fragmentBig = new MineLiveBigPFragment(userid, "" + user.getName());

		fragmentlive = new MineLiveListFragment(userid);
		fragments.add(fragmentlive);
		fragments.add(fragmentBig);
		// With only two pages, an offscreen limit of 1 keeps both fragments alive while switching.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(),
				fragments));
		viewPager.addOnPageChangeListener(this);
		titles = new TextView[fragments.size()];
		for (int i = 0; i < fragments.size(); i++) {
			titles[i] = (TextView) layout.getChildAt(i);
			titles[i].setTag(i);
			// Each title's tag holds its page index, which is parsed back to select that page.
			titles[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(Integer.parseInt(v.getTag()
							.toString()));
				}
			});
		}
	}

	@Override
	public void onEventMainThread(CodeBean code) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Moves the tab indicator with the swipe, e.g. position 0 and offset 0.5 put it halfway
		// between the two tabs.
		scllorTabView.setXY(arg0, arg1);
	}

	@Override
	public void onPageSelected(int position) {
		// Page 0 checks the min radio button and page 1 the big one, so the selection follows
		// swipes.
		switch (position) {
		case 0:
			userhone_min.setChecked(true);
			break;
		case 1:
			userhone_big.setChecked(true);
			break;
		default:
			break;
		}
	}

	/**
	 * More message codes. NETERRO and the *FAIL codes only redraw the block button, and STARTNET
	 * disables it.
	 */
	private final int GETLIVES = 2;
	private final int GETISBLACKUSER = 3;
	private final int ADDBLACKSUCCESS = 6;
	private final int ADDBLACKFAIL = 7;
	private final int DELEBLACKSUCCESS = 8;
	private final int DELEBLACKKFAIL = 9;
	private final int NETERRO = -1000;
	private final int GETUSERBASEINFO = 0;
	private final int STARTNET = 1000;
	private TextView[] titles;
	@ViewInject(R.id.meid)
	private TextView meid;

	@ViewInject(R.id.user_attent)
	private RelativeLayout user_attent;
	@ViewInject(R.id.user_fans)
	private RelativeLayout user_fans;
	@ViewInject(R.id.user_name)
	private TextView user_name;
	@ViewInject(R.id.user_sex)
	private ImageView user_sex;
	/**
	 * Boxed Boolean, set in processLogic and flipped on each follow toggle.
	 */
	private Boolean IsAttent;
	@ViewInject(R.id.user_beizhu)
	private MeTextView user_beizhu;

	@ViewInject(R.id.user_attnum)
	private MeTextView user_attnum;
	@ViewInject(R.id.user_fensi)
	private MeTextView user_fensi;
	@ViewInject(R.id.user_songchu)
	private MeTextView user_songchu;
	@ViewInject(R.id.user_shoudao)
	private MeTextView user_shoudao;

	@ViewInject(R.id.user_zong_re2)
	private RelativeLayout user_zong_re2;
	private List<UserEntity> mypricelist;

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Each count is turned into a string, parsed as a long and passed to
			// StringUtils.ParseInt for display.
			case GETNETUSERINFO:
				UserEntity netuser = (UserEntity) msg.obj;
				if (user != null) {
					user_attnum.setText(StringUtils.ParseInt(Long
							.parseLong("" + netuser.getFollowercount()))
							+ "");
					user_fensi.setText(StringUtils.ParseInt(Long
							.parseLong("" + netuser.getFanscount()))
							+ "");
					// Sent-gift money is skipped when null, and is scaled down by 100 before
					// formatting.
					if (netuser.getSentgiftmoneycount() != null)
						user_songchu.setText(StringUtils.ParseInt(Long
								.parseLong(""
										+ netuser.getSentgiftmoneycount() / 100))
								+ "");
					user_shoudao.setText(StringUtils.ParseInt(Long
							.parseLong("" + netuser.getMecointotal()))
							+ "");
				}
				break;
			// Disables the block button while a block request is running, so it can't be tapped
			// twice.
			case STARTNET:
				userhome_backuser.setClickable(false);
				break;
			case GETUSERBASEINFO:
				if (user != null) {
					SetInfoUtil.SetSexImage(user.getSex(), user_sex);
					SetInfoUtil.SetLevel(user.getLevel(), level_head,
							userlevel);
					user_name.setText(user.getName() + "");
					// An empty signature shows a placeholder line instead of a blank.
					if (user.getSignature().equalsIgnoreCase("")) {
						user_beizhu.setText("我很懒，所以什么都没写");
					} else {
						user_beizhu.setText(user.getSignature() + "");
					}
					userlevel.setText(StringUtils.LevelString(user.getLevel())
							+ "");
					if (user.getAvatar() != null)
						PicassoUtils.displayImage(user.getAvatar().toString(),
								user_head, 2);
				}
				break;
			// Failures leave IsBlack unchanged but still redraw, which makes the button clickable
			// again.
			case ADDBLACKFAIL:
				SetBackUserLeftDaw();
				break;
			case DELEBLACKKFAIL:
				SetBackUserLeftDaw();
				break;
			case ADDBLACKSUCCESS:
				IsBlack = true;
				SetBackUserLeftDaw();
				break;
			case DELEBLACKSUCCESS:
				IsBlack = false;
				SetBackUserLeftDaw();
				break;
			case GETISBLACKUSER:
				IsBlack = (Boolean) msg.obj;
				SetBackUserLeftDaw();
				break;
			case NETERRO:
				SetBackUserLeftDaw();
				break;
			// Ranking entries 0, 1 and 2 fill bang1, bang2 and bang3. A shorter list shows only
			// the slots it has, e.g. two entries show bang1 and bang2 and leave bang3 as it was.
			case GETGIFTLIST:
				mypricelist = (List<UserEntity>) msg.obj;
				if (mypricelist != null) {
					if (mypricelist.size() > 1) {
						if (mypricelist.get(1) != null) {
							userhome_bang2.setVisibility(View.VISIBLE);
							PicassoUtils.displayImage(
									mypricelist.get(1).getAvatar(),
									userhome_bang2, 1,
									R.drawable.details_touxiang_bg);
						}
					}
					if (mypricelist.size() > 0) {
						if (mypricelist.get(0) != null) {
							userhome_bang1.setVisibility(View.VISIBLE);
							PicassoUtils.displayImage(
									mypricelist.get(0).getAvatar(),
									userhome_bang1, 1,
									R.drawable.details_touxiang_bg);
						}
					}
					if (mypricelist.size() > 2) {
						if (mypricelist.get(2) != null) {
							userhome_bang3.setVisibility(View.VISIBLE);
							PicassoUtils.displayImage(
									mypricelist.get(2).getAvatar(),
									userhome_bang3, 1,
									R.drawable.details_touxiang_bg);
						}
					}
				}
				break;

			default:
				break;

			}
		}
	};

	/**
	 * Sets the block button's icon and label from IsBlack. setBounds is needed because
	 * setCompoundDrawables draws with the drawable's own bounds. It always ends by making the
	 * button clickable again, closing what STARTNET opened.
	 */
	private void SetBackUserLeftDaw() {
		Drawable drawable;
		if (IsBlack) {
			drawable = getResources().getDrawable(R.drawable.backuser_no);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			userhome_backuser.setCompoundDrawables(drawable, null, null, null);
			userhome_backuser.setText("解除拉黑");

		} else {
			drawable = getResources().getDrawable(R.drawable.witeback);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			userhome_backuser.setCompoundDrawables(drawable, null, null, null);
			userhome_backuser.setText("拉黑");
		}
		userhome_backuser.postInvalidate();
		userhome_backuser.setClickable(true);
	}

	/**
	 * Draws the follow button from IsAttent, as pink "关注" when not following and grey "取消关注" when
	 * following, with bounds set for the same reason as the block button.
	 */
	private void SetattentDaw() {
		if (!IsAttent) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.details_like);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			userhome_attent.setCompoundDrawables(drawable, null, null, null);
			userhome_attent.setTextColor(Color.parseColor("#d31863"));
			userhome_attent.setText("关注");
		} else {
			Drawable drawable = getResources()
					.getDrawable(R.drawable.witeback);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			userhome_attent.setCompoundDrawables(drawable, null, null, null);
			userhome_attent.setTextColor(Color.parseColor("#a0a0a0"));
			userhome_attent.setText("取消关注");
		}
		userhome_attent.postInvalidate();
	}

	@Override
	protected void findViews() {
		// Fills every @ViewInject field and binds the @OnClick handler. Those views are null until
		// this has run.
		ViewUtils.inject(this);
	}
}
