/*
 * Shows another user's profile page and lets the viewer follow or unfollow, blacklist or
 * un-blacklist, open a chat, or open the gift ranking. The profile arrives as a serialized
 * UserEntity in the launching intent; findViews fills the header from it and starts the blacklist
 * check and gift-ranking requests, then processLogic builds the two-page ViewPager and requests
 * the user's live list. The numeric flags t and t2 carry the blacklist and follow state between
 * the click handler, BackUserDialog's callback (onSetting) and the icon helpers. Network callbacks
 * write shared fields (black, list, newlives, nickname), and the live list reaches both fragments
 * through the handler h one second later.
 */
package com.galsadex.me.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.LiveApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.BaseActivity;
import com.galsadex.me.activity.chat.ChatDialogActivity;
import com.galsadex.me.bean.BackListBean;
import com.galsadex.me.bean.MyFollowerBean;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.bean.UserLiveEntity;
import com.galsadex.me.bean.UserLiveListBean;
import com.galsadex.me.bean.event.AttentionBean;
import com.galsadex.me.commons.Dia2AcListener;
import com.galsadex.me.dialog.BackUserDialog;
import com.galsadex.me.mfragment.mine.MineLiveBigPFragment;
import com.galsadex.me.mfragment.mine.MineLiveListFragment;
import com.galsadex.me.mview.ChatScllorTabView;
import com.galsadex.me.mview.CircleImageView;
import com.galsadex.me.mview.view.MeTextView;
import com.galsadex.me.utils.GetAndSetAttentUtils;
import com.galsadex.me.utils.LevelUtils;
import com.galsadex.me.utils.MyToastUtils;
import com.galsadex.me.utils.NetWorkUtils;
import com.galsadex.me.utils.PicassoUtils;
import com.galsadex.me.utils.StringUtils;
import com.galsadex.me.utils.xmpp.BlackList;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserHomeActivity extends BaseActivity implements Dia2AcListener {

	@ViewInject(R.id.meid)
	private TextView meid;
	@ViewInject(R.id.user_head)
	private CircleImageView user_head;
	@ViewInject(R.id.level_head)
	private ImageView level_head;
	@ViewInject(R.id.user_sex)
	private ImageView user_sex;
	@ViewInject(R.id.user_name)
	private TextView user_name;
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
	@ViewInject(R.id.userhome_backuser)
	private MeTextView userhome_backuser;
	@ViewInject(R.id.userhome_attent)
	private MeTextView userhome_attent;
	@ViewInject(R.id.level_num)
	private TextView userlevel;
	@ViewInject(R.id.user_fans)
	private RelativeLayout user_fans;
	@ViewInject(R.id.user_attent)
	private RelativeLayout user_attent;
    @ViewInject(R.id.userhome_back)
    private ImageButton userhome_back;
    @ViewInject(R.id.user_zong_re2)
    private RelativeLayout user_zong_re2;

	/**
	 * Reads and changes the viewer's follow list; findViews creates it before its first use.
	 */
	private GetAndSetAttentUtils au;
	/**
	 * The profile being shown, read from the "user" intent extra in findViews; most methods here
	 * dereference it without a null check.
	 */
	private UserEntity user;
	@ViewInject(R.id.userhone_layout)
	private LinearLayout layout;
	@ViewInject(R.id.userhome_bg)
	private ImageView userhome_bg;
	@ViewInject(R.id.userhone_min)
	private RadioButton userhone_min;
	@ViewInject(R.id.userhone_big)
	private RadioButton userhone_big;
	@ViewInject(R.id.user_zong_re4)
	private LinearLayout user_zong_re4;
	@ViewInject(R.id.userhome_grid)
	private ViewPager viewPager;
	@ViewInject(R.id.userhone_stv)
	private ChatScllorTabView scllorTabView;
	/**
	 * Filled by initViewPager with page 0 as the list fragment and page 1 as the large-picture
	 * fragment; initTiles and the adapter both size themselves from it.
	 */
	private ArrayList<Fragment> fragments;
	/**
	 * One tab TextView per fragment, taken from the first children of layout in the same order as
	 * the pages.
	 */
	private TextView[] titles;
	// 拉黑的标志
	int t = 0;
	// 关注的标志
	int t2 = 0;
	/**
	 * True when the viewer already follows this user; the follow button's click handler flips it,
	 * and t2 always moves with it.
	 */
	boolean ISATTENT = false;
	// 黑名单记录的id
	String black;
	@ViewInject(R.id.userhome_bang1)
	private ImageView userhome_bang1;
	@ViewInject(R.id.userhome_bang2)
	private ImageView userhome_bang2;
	@ViewInject(R.id.userhome_bang3)
	private ImageView userhome_bang3;
	// 礼物贡献前三名
	private List<UserEntity> list;

	// 个人直播间列表和列表需要的Fragment
	private MineLiveListFragment listLive;
	private MineLiveBigPFragment bigLive;

	@Override
	public int getResLayoutId() {

		return R.layout.activity_userhome;
	}

	@Override
	protected void setListener() {

	}

	/**
	 * Reads user, so findViews must have run first.
	 */
	@Override
	protected void processLogic() {
		// Hides user_zong_re4 only when the profile is the viewer's own: the user id is turned
		// into a string and compared with the logged-in id, ignoring case. An id of 0 never counts
		// as a match.
		if (user != null && MainApplication.UserId != null) {

			if (user.getId() != 0
					&& MainApplication.UserId.equalsIgnoreCase(user.getId()
							+ "")) {
				user_zong_re4.setVisibility(View.GONE);
			}
		}
		// initViewPager must come before initTiles, because initTiles sizes the titles array from
		// fragments and would hit a null list otherwise.
		initViewPager();
		initTiles();

		// When the avatar is the default image, nothing is loaded and the head view keeps whatever
		// the layout gives it.
		if (!"http://avatars.example/avatar/default.png"
				.equalsIgnoreCase(user.getAvatar())) {

		PicassoUtils.displayImage(user.getAvatar(), user_head, 1,
                R.drawable.details_touxiang_bg);
		}

		// Loads the first page of up to 12 live entries for this user; the fragments receive the
		// data through the handler h.
		requestUserLiveList(1, 12);
	}

	/**
	 * Sets the blacklist button's left icon from t. Setting bounds from the drawable's minimum
	 * size is required because setCompoundDrawables draws nothing for a drawable with empty
	 * bounds. Any value of t other than 0 or -1 leaves the icon unchanged.
	 */
	private void SetBackUserLeftDaw() {
		// 未拉黑是0，已拉黑是-1
		if (t == -1) {
			Drawable drawble = getResources().getDrawable(R.drawable.backuser_no);
			drawble.setBounds(0, 0, drawble.getMinimumWidth(), drawble.getMinimumHeight());
			userhome_backuser.setCompoundDrawables(drawble, null, null, null);
		}else if(t == 0){
			Drawable drawble = getResources().getDrawable(R.drawable.witeback);
			drawble.setBounds(0, 0, drawble.getMinimumWidth(), drawble.getMinimumHeight());
			userhome_backuser.setCompoundDrawables(drawble, null, null, null);
		}

	}

	/**
	 * Sets the follow button's icon from t2 in the same way as the blacklist icon: -1 gives the
	 * like icon and 0 gives the white icon.
	 */
	private void SetattentDaw() {
		// 未关注是-1，已关注是0
		if (t2 == -1) {
			Drawable drawble = getResources().getDrawable(R.drawable.details_like);
			drawble.setBounds(0, 0, drawble.getMinimumWidth(), drawble.getMinimumHeight());
			userhome_attent.setCompoundDrawables(drawble, null, null, null);
		}else if(t2 == 0){
			Drawable drawble = getResources().getDrawable(R.drawable.witeback);
			drawble.setBounds(0, 0, drawble.getMinimumWidth(), drawble.getMinimumHeight());
			userhome_attent.setCompoundDrawables(drawble, null, null, null);
		}

	}

	@Override
	protected void findViews() {
		// Binds the annotated views and the @OnClick handler; every later line in this method
		// depends on it.
		ViewUtils.inject(this);
		au = new GetAndSetAttentUtils();
		user = (UserEntity) getIntent().getSerializableExtra("user");

		userlevel.setText(StringUtils.LevelString(user.getLevel()) + "");
		level_head.setImageResource(LevelUtils.isLevel(StringUtils
				.LevelInt(user.getLevel())));
		user_name.setText(user.getName() + "");
		if ("female".equalsIgnoreCase(user.getSex())) {
			user_sex.setImageDrawable(getResources().getDrawable(
					R.drawable.user_woman));
		} else {
			user_sex.setImageDrawable(getResources().getDrawable(
					R.drawable.user_man));
		}
		// Throws if the signature is null, because equalsIgnoreCase is called on the returned
		// value.
		if (user.getSignature().equalsIgnoreCase("")) {
			user_beizhu.setText("我很懒，所以什么都没写");
		} else {
			user_beizhu.setText(user.getSignature() + "");
		}
		// Each count is converted to text, parsed as a long and then formatted by
		// StringUtils.ParseInt for display.
		user_attnum.setText(StringUtils
				.ParseInt(Long.parseLong(user.getFollowercount() + "")) + "");
		user_fensi.setText(StringUtils.ParseInt(Long.parseLong(user
				.getFanscount() + "")) + "");
		// When the sent-gift total is null, user_songchu keeps its layout text. Otherwise the
		// value is divided by 100 before formatting.
		if (user.getSentgiftmoneycount() != null) {
			user_songchu.setText(StringUtils
					.ParseInt(Long.parseLong((user.getSentgiftmoneycount() / 100) + "")) + "");

		}
		user_shoudao.setText(StringUtils.ParseInt(Long.parseLong(user
				.getMecointotal() + "")) + "");
		userlevel.setText(StringUtils.LevelString(user.getLevel()) + "");
		meid.setText(user.getId() + "");

		// 设置拉黑att网络请求
		userhome_backuser.setText("拉黑");
		// The button stays unclickable until checkBlacklist gets code 0 or 1 back. Any other code,
		// or a network error, leaves it disabled for the rest of the screen's life.
		userhome_backuser.setClickable(false);
		checkBlacklist(user.getId() + "");
		getUserGiftStatList(user.getId() + "");
		// The follow state comes from the local list in au, not from a request, so the button is
		// correct as soon as the screen opens.
		ISATTENT = au.IsAttent(user.getId());
		// 判断是否为关注，改变关注的图标
		if (ISATTENT) {
			userhome_attent.setTextColor(Color.parseColor("#a0a0a0"));
			userhome_attent.setText("取消关注");
			t2 = 0;
		} else {
			userhome_attent.setTextColor(Color.parseColor("#d31863"));
			userhome_attent.setText("关注");
			t2 = -1;
		}
		SetattentDaw();

	}

	/**
	 * A single handler for all five clickable views, wired by ViewUtils.inject through the
	 * annotation.
	 */
	@OnClick({ R.id.userhome_backuser, R.id.userhome_attent, R.id.userhome_chat,
			R.id.user_zong_re2,R.id.userhome_back })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userhome_back:
            this.finish();
            break;

		case R.id.user_zong_re2:
			// Opens the gift-contribution ranking for this user, passing the title and the numeric
			// user id as extras.
			Intent mIntent = new Intent(this, GiveActivity.class);
			mIntent.putExtra("title", "蜜糖贡献榜");
			mIntent.putExtra("userId", user.getId());
			startActivity(mIntent);
			break;
		// 关注
		case R.id.userhome_attent:
			// Runs only when a connection is available. The button text, colour, icon, ISATTENT
			// and t2 all change right away, and au makes the matching change. Offline, nothing
			// changes and only a toast appears.
			if (NetWorkUtils.isConnected(UserHomeActivity.this)) {
				if (ISATTENT) {
					userhome_attent.setText("关注");
					userhome_attent.setTextColor(Color.parseColor("#d31863"));
					au.DeleteAttent(user.getId());
					ISATTENT = false;
					t2 = -1;
					// Posts the new follow state with the user id as a string, so any EventBus
					// subscriber elsewhere can update its own view.
					EventBus.getDefault().post(
							new AttentionBean(false, user.getId() + ""));
				} else {
					userhome_attent.setText("取消关注");
					userhome_attent.setTextColor(Color.parseColor("#a0a0a0"));
					au.AddAttentUser(user);
					ISATTENT = true;
					t2 = 0;
					EventBus.getDefault().post(
							new AttentionBean(true, user.getId() + ""));

				}
				SetattentDaw();

			} else {
				MyToastUtils.showToast(UserHomeActivity.this, "联网失败");

			}
			break;

		case R.id.userhome_chat:
            Intent intent = new Intent(this, ChatDialogActivity.class);
            intent.putExtra("name", user.getName());
            // The chat target is built from the displayed id text, which findViews set to
            // user.getId(), with "@localhost/Smack" added to the end.
            intent.putExtra("userId", meid.getText() + "@localhost/Smack");
            startActivity(intent);
            break;
		case R.id.userhome_backuser:
			// The dialog receives the current t, so it knows whether to offer blacklisting or
			// un-blacklisting. It reports the user's choice back through onSetting.
			BackUserDialog mBackUserDialog = new BackUserDialog(
					UserHomeActivity.this, R.style.mindialog, t);
			mBackUserDialog.SetChange(UserHomeActivity.this);
			mBackUserDialog.show();
			break;

		default:
			break;
		}

	}

	@Override
	public void onSetting(int t) {
		if (t == 0) {
			addBlacklist(user.getId() + "");
			BlackList.addToPrivacyList(meid.getText().toString());
		} else if (t == -1) {
			cancleBlacklist(black);
		}

	}

	/**
	 * 查询是否已拉黑
	 * 
	 * @param blockUserId
	 */

	public void checkBlacklist(String blockUserId) {
		// Code 0 means already blacklisted: t becomes -1 and the record id is kept in black for a
		// later cancel. Code 1 means not blacklisted: t becomes 0. Both codes make the button
		// clickable again.
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		String requestUrl = LiveApiBean.checkBlacklist(
                MainApplication.UserId, blockUserId);
		HttpRequestCallBack<BackListBean> requestCallBack = new HttpRequestCallBack<BackListBean>(
                new JsonParser(), BackListBean.class) {

			@Override
			protected void handleResult(HttpResponseInfo<BackListBean> response) {

				BackListBean user = response.result;
				switch (user.getCode()) {
				case 0:

					userhome_backuser.setClickable(true);
					t = -1;
					userhome_backuser.setText("解除拉黑");
					// For this check, the record id is read from getId(), while addBlacklist reads
					// getBlacklistId(); cancleBlacklist later receives whichever one was stored
					// last.
					black = user.getId() + "";
					SetBackUserLeftDaw();

					break;
				default:
					// 此时两种情况，要不没拉黑，要不没请求到信息
					if (user.getCode() == 1) {
						userhome_backuser.setClickable(true);
						t = 0;
						userhome_backuser.setText("拉黑");
						SetBackUserLeftDaw();

					}
					break;
				}

			}

			@Override
			protected void handleError(HttpException error, String msg) {

			}
		};
		HttpRequestParams requestParams = new HttpRequestParams(requestMethod,
                requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(requestParams);
	}

	/**
	 * 拉黑用户
	 * 
	 */

	public void addBlacklist(String blockUserId) {
		// The button is disabled while the request runs, so a second tap cannot send a duplicate.
		// Every result code and every error enables it again, but only code 0 flips t and the
		// text.
		userhome_backuser.setClickable(false);
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		String requestUrl = LiveApiBean.addBlacklist(
                MainApplication.UserId, blockUserId);
		HttpRequestCallBack<BackListBean> requestCallBack = new HttpRequestCallBack<BackListBean>(
                new JsonParser(), BackListBean.class) {

			@Override
			protected void handleResult(HttpResponseInfo<BackListBean> response) {

				BackListBean user = response.result;
				switch (user.getCode()) {
				case 0:
					black = user.getBlacklistId() + "";
					t = -1;
					userhome_backuser.setText("解除拉黑");
					userhome_backuser.setClickable(true);
					SetBackUserLeftDaw();

					break;

				default:
					userhome_backuser.setClickable(true);
					break;
				}

			}

			@Override
			protected void handleError(HttpException error, String msg) {
				MyToastUtils.showToast(UserHomeActivity.this, "联网失败");
				userhome_backuser.setClickable(true);
			}
		};
		HttpRequestParams requestParams = new HttpRequestParams(requestMethod,
                requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(requestParams);
	}

	/**
	 * 取消拉黑
	 * 
	 */

	public void cancleBlacklist(String blacklistId) {
		// The button is disabled in the same way as in addBlacklist. Only code 0 returns the
		// button to the not-blacklisted state (t = 0). Other codes and errors just enable it
		// again.
		userhome_backuser.setClickable(false);
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		String requestUrl = LiveApiBean.cancleBlacklist(blacklistId);
		HttpRequestCallBack<BackListBean> requestCallBack = new HttpRequestCallBack<BackListBean>(
                new JsonParser(), BackListBean.class) {

			@Override
			protected void handleResult(HttpResponseInfo<BackListBean> response) {

				BackListBean user = response.result;
				switch (user.getCode()) {
				case 0:
					t = 0;
					userhome_backuser.setClickable(true);
					userhome_backuser.setText("拉黑");
					SetBackUserLeftDaw();

					break;

				default:
					userhome_backuser.setClickable(true);
					break;
				}

			}

			@Override
			protected void handleError(HttpException error, String msg) {
				MyToastUtils.showToast(UserHomeActivity.this, "联网失败");
				userhome_backuser.setClickable(true);
			}
		};
		HttpRequestParams requestParams = new HttpRequestParams(requestMethod,
                requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(requestParams);
	}

	/**
	 * 获取礼物贡献榜的用户以及价格信息
	 */

	public List<UserEntity> getUserGiftStatList(String userId) {
		// Asks the server for this user's gift contributors, authenticated with the viewer's id
		// and Captcha. On code 0, the list is sorted by price from highest to lowest, and up to
		// three avatars are shown, rank 1 in bang1.
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		String requestUrl = LiveApiBean.getUserGiftStatList(
				MainApplication.UserId, MainApplication.Captcha, userId);
		HttpRequestCallBack<MyFollowerBean> requestCallBack = new HttpRequestCallBack<MyFollowerBean>(
                new JsonParser(), MyFollowerBean.class) {

			@Override
			protected void handleResult(HttpResponseInfo<MyFollowerBean> response) {

				MyFollowerBean user = response.result;
				int code = user.getCode();
				user.getDescription();
				switch (code) {
				case 0:
					list = user.getData();
					list = myPrice(list);

					// Each slot is checked against the list size, so a list of two shows only
					// bang1 and bang2. The slots are only ever made visible here, never hidden
					// again.
					if (list.size() > 2 && list.get(2) != null) {
						userhome_bang3.setVisibility(View.VISIBLE);
						PicassoUtils.displayImage(list.get(2)
								.getAvatar(),  userhome_bang3, 1,
                                R.drawable.details_touxiang_bg);
					}
					if (list.size() > 1 && list.get(1) != null) {
						userhome_bang2.setVisibility(View.VISIBLE);
						PicassoUtils.displayImage(list.get(1)
								.getAvatar(),  userhome_bang2, 1,
                                R.drawable.details_touxiang_bg);
					}
					if (list.size() > 0 && list.get(0) != null) {
						userhome_bang1.setVisibility(View.VISIBLE);
						PicassoUtils.displayImage(list.get(0).getAvatar(),
								userhome_bang1, 1,
                                R.drawable.details_touxiang_bg);
					}

					break;

				// Code 1004 and every other non-zero code clear list to null and leave the avatar
				// slots as they are.
				case 1004:
					list = null;
					break;
				default:
					list = null;
					break;
				}

			}

			@Override
			protected void handleError(HttpException error, String msg) {

			}
		};
		HttpRequestParams requestParams = new HttpRequestParams(requestMethod,
                requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(requestParams);
		return list;
	}

	/**
	 * list集合按价格从高到低排序
	 */
	private List<UserEntity> myPrice(List<UserEntity> users) {
		// The comparator orders by descending price. For example, prices 5, 20 and 10 sort to 20,
		// 10, 5, so the contributor with 20 lands in bang1. Equal prices compare as 0 and keep
		// their relative order, because Collections.sort is stable.
		Collections.sort(users, new Comparator<UserEntity>() {
			@Override
			public int compare(UserEntity u1, UserEntity u2) {

				if (u1.getPrice() > u2.getPrice()) {
					return -1;
				} else if (u1.getPrice() == u2.getPrice()) {
					return 0;
				} else if (u1.getPrice() < u2.getPrice()) {
					return 1;
				}
				return 0;
			}
		});
		return users;

	}

	/**
	 * 标题按钮
	 */
	public void initTiles() {
		// Assumes layout has at least as many TextView children as there are fragments; otherwise
		// the cast or setTag fails.
		titles = new TextView[fragments.size()];

		for (int i = 0; i < fragments.size(); i++) {
			titles[i] = (TextView) layout.getChildAt(i);

			// The tag stores the page index, so one listener can serve every tab by reading the
			// index back.
			titles[i].setTag(i);
			titles[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem((Integer) v.getTag());
				}
			});
		}
	}

	/**
	 * 初始化ViewPager
	 */
	public void initViewPager() {
		fragments = new ArrayList<Fragment>();
		// Both fragments are built with this user's id as a string, the activity, and 1. They are
		// also kept in fields so the handler h can pass them the live list.
		fragmentBig = new MineLiveBigPFragment(user.getId() + "", this, 1);
		fragmentlive = new MineLiveListFragment(this, user.getId() + "", 1);
		fragments.add(fragmentlive);
		fragments.add(fragmentBig);
		// With a limit of 1 and only two pages, both fragments stay in memory, so switching pages
		// does not rebuild either one.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(new MyFragmentPageAdapter(getSupportFragmentManager()));
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				for (int i = 0; i < titles.length; i++) {
				}
				// Keeps the two radio buttons in step with the visible page; a swipe to page 1
				// checks userhone_big.
				switch (index) {
				case 0:
					userhone_min.setChecked(true);
					break;
				case 1:
					userhone_big.setChecked(true);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Passes the page position and scroll offset to the tab indicator so it moves
				// along with the swipe.
				scllorTabView.setXY(arg0, arg1);

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Viewpager适配器
	 */
	public class MyFragmentPageAdapter extends FragmentPagerAdapter {
		/**
		 * Serves pages straight from the fragments list, so the page order matches the order in
		 * which initViewPager adds them.
		 */
		public MyFragmentPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	/**
	 * Created by initViewPager during processLogic and read by the handler h. A message that
	 * arrives before they exist would throw.
	 */
	MineLiveBigPFragment fragmentBig;
	MineLiveListFragment fragmentlive;
	/**
	 * Written by the live-list callback and read one second later by h; a newer response replaces
	 * them before delivery.
	 */
	List<UserLiveEntity> newlives;
	String nickname;

	/**
	 * 用户直播间列表
	 * 
	 * @param page
	 * @param size
	 */
	public void requestUserLiveList(int page, int size) {
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		// The URL uses the viewer's id and Captcha together with the profile user's id. Only code
		// 0 schedules delivery, and any other code or an error leaves both fragments without data.
		String requestUrl = LiveApiBean.requestUserLiveList(
                MainApplication.UserId,
                MainApplication.Captcha, user.getId() + "", 1, 12);
		HttpRequestCallBack<UserLiveListBean> requestCallBack = new HttpRequestCallBack<UserLiveListBean>(
                new JsonParser(), UserLiveListBean.class) {

			@Override
			protected void handleResult(HttpResponseInfo<UserLiveListBean> response) {

				UserLiveListBean bean = response.result;
				switch (bean.getCode()) {
				case 0:
					newlives = bean.getData();
					nickname = bean.getNick();
					// 延迟一秒后把数据交给两个Fragment
					// h was created with the activity on the main thread, so AddDate on
					// both fragments runs there after this one-second delay.
					h.sendEmptyMessageDelayed(0, 1000);

					break;

				}

			}

			@Override
			protected void handleError(HttpException error, String msg) {

			}
		};
		HttpRequestParams requestParams = new HttpRequestParams(requestMethod,
                requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(requestParams);

	}

	Handler h = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both fragments receive the same list and nickname, one right after the other.
			fragmentlive.AddDate(newlives, nickname);
			fragmentBig.AddDate(newlives, nickname);
		}

	};

	/**
	 * On message 111, it takes the Bitmap in msg.obj, re-encodes it as a full-quality PNG byte
	 * array, and has Glide load those bytes into the background image with a one-second
	 * cross-fade.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 111:
				Bitmap bit = (Bitmap) msg.obj;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bit.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] bytes = baos.toByteArray();
				Glide.with(MainApplication.getInstance()).load(bytes)
						.crossFade(1000).into(userhome_bg);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses and resumes Glide requests tied to this activity, in step with the activity's
		// visibility.
		Glide.with(this).onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Glide.with(this).onStart();
	}

	@Override
	protected void onDestroy() {
		// Removing pending messages first stops a delayed live-list delivery from reaching the
		// fragments after the activity is destroyed.
		h.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
