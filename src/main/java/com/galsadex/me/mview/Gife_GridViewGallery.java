/*
 * Builds a paged gift picker: the gift list is split into pages of eight shown in a ViewPager,
 * each page a four-column grid, with a row of dots marking the current page. Tapping a grid item
 * toggles that gift's check flag on the shared list and clears the others, and the send button
 * looks for the checked gift, compares the coin balance with price times quantity, queues it in
 * MainApplication.gifts and runs the request on a thread pool. A successful response refreshes the
 * balance, updates the stored user's experience, level and sent total, and posts a MeMessage on
 * EventBus. The fields gift, gift_num, type and chinesecoin are shared between the click handler
 * and the response handlers.
 */
package com.galsadex.me.mview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.GiftApiBean;
import com.galsadex.me.APIManager.UserApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.mine.MineAccountActivity;
import com.galsadex.me.adapter.GiftItemAdapter;
import com.galsadex.me.adapter.Gift_ViewPager_GridView_Adapter;
import com.galsadex.me.bean.GiftInfoBean;
import com.galsadex.me.bean.MeMessage;
import com.galsadex.me.bean.SendGiftBean;
import com.galsadex.me.bean.SendGiftEntity;
import com.galsadex.me.bean.UserBean;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.dialog.ShowMorDialog;
import com.galsadex.me.utils.ClickUtil;
import com.galsadex.me.utils.EmojiUtil;
import com.galsadex.me.utils.GetAndSetUserUtils;
import com.galsadex.me.utils.LevelCreatBase;
import com.galsadex.me.utils.MyToastUtils;
import com.galsadex.me.utils.xmpp.MulitChatTools;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Gife_GridViewGallery extends LinearLayout implements
		View.OnClickListener {
	public static final String TAG = "GridViewGallery";
	/**
	 * Gifts per page; with four columns a page holds two rows, and it also sets the page count and
	 * the list offset of a tapped cell.
	 */
	private int pageItemCount = 8;
	private Gift_ViewPager_GridView_Adapter viewpageradapter;
	private RelativeLayout send_zhongguobi;
	private List<GiftInfoBean> list;// 数据源
	private LinearLayout ll_dot;// 图标Layout
	private ViewPager viewPager;
	private Button send_gift;
	private Button more_gift;
	private TextView user_money;
	private ImageView to_recharge;

	private List<View> list_Views;// 页面视图
	private ImageView[] dots;// 图标数组
	private int viewPager_size;// viewpager size
	private int currentIndex;// 当前位置
	private Context context;
	/**
	 * When true the send button sends ten of the checked gift instead of one; any new grid tap
	 * resets it to false.
	 */
	Boolean IsMore = false;
	int t1 = 0;
	 LevelCreatBase lb = new LevelCreatBase();
	int t = 0;
	public MulitChatTools mcp;
	private String owid;
	private String roomid;
	private String type;
	private int gift_num;// 礼物数量
	/**
	 * Coin balance used for the affordability check; it starts from the constructor and is
	 * overwritten by the server value after a send or GetUserInfo.
	 */
	private int chinesecoin;
	GiftInfoBean gift;

	/**
	 * Leaves list null and builds no pages or dots, so only the static controls from initView
	 * exist with this constructor.
	 */
	public Gife_GridViewGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.list = null;
		initView();
	}

	/**
	 * Order matters: initView must create ll_dot and viewPager before initDots fills them, and
	 * initDots must set viewPager_size before setAdapter builds that many pages.
	 */
	public Gife_GridViewGallery(Context context, List<?> list,
			MulitChatTools mcp, String owid, String roomid, int chinesecoin) {
		super(context);
		this.context = context;
		this.mcp = mcp;
		this.owid = owid;
		this.roomid = roomid;
		this.chinesecoin = chinesecoin;
		this.list = (List<GiftInfoBean>) list;
		initView();
		initDots();
		setAdapter();
	}

	/**
	 * 设置viewpager
	 * */
	private void setAdapter() {
		// One grid view per page, each showing its own slice of the shared list.
		list_Views = new ArrayList<View>();
		for (int i = 0; i < viewPager_size; i++) {
			list_Views.add(getViewPagerItem(i));
		}
		viewpageradapter = new Gift_ViewPager_GridView_Adapter(list_Views);
		viewPager.setAdapter(viewpageradapter);
	}

	/**
	 * 初始化
	 * */

	private void initView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.channel_activity, null);

		viewPager = (ViewPager) view.findViewById(R.id.vPager);
		send_gift = (Button) view.findViewById(R.id.send_gift);
		more_gift = (Button) view.findViewById(R.id.more_gift);
		user_money = (TextView) view.findViewById(R.id.user_money);
		to_recharge = (ImageView) view.findViewById(R.id.to_recharge);
		send_zhongguobi = (RelativeLayout) view
				.findViewById(R.id.send_zhongguobi);
		ll_dot = (LinearLayout) view.findViewById(R.id.ll_channel_dots);

		send_gift.setOnClickListener(this);
		more_gift.setOnClickListener(this);
		send_zhongguobi.setOnClickListener(this);
		to_recharge.setOnClickListener(this);

		// Hidden until a tapped gift has a type other than 1.
		more_gift.setVisibility(View.INVISIBLE);
		user_money.setText("0");
		addView(view);
	}

	public void SetMoney() {
		GetUserInfo(MainApplication.UserId);
	}

	/**
	 * 初始化底部图片dot
	 * */
	private void initDots() {
		// Float division then ceiling gives the page count, e.g. 9 gifts / 8 = 1.125, which
		// becomes 2 pages; 8 gifts give 1 and an empty list gives 0.
		float a = (float) list.size() / (float) pageItemCount;
		viewPager_size = (int) Math.ceil(a);
		if (viewPager_size > 0) {
			ll_dot.removeAllViews();
			// A single page needs no indicator, so the dot row is hidden.
			if (1 == viewPager_size) {

				ll_dot.setVisibility(View.GONE);
			} else if (1 < viewPager_size) {
				ll_dot.setVisibility(View.VISIBLE);
				for (int j = 0; j < viewPager_size; j++) {
					ImageView image = new ImageView(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							(int) (20), (int) (20));
					params.setMargins(8, 0, 8, 0);
					image.setBackgroundResource(R.drawable.gift_viewnocheck);
					ll_dot.addView(image, params);
				}
			}

		}

		// Dots and the page-change listener exist only with two or more pages, so currentIndex
		// stays 0 otherwise.
		if (viewPager_size > 1) {
			dots = new ImageView[viewPager_size];
			for (int i = 0; i < viewPager_size; i++) {
				dots[i] = (ImageView) ll_dot.getChildAt(i);
			}
			currentIndex = 0;
			dots[currentIndex].setBackgroundResource(R.drawable.mine_unread);
			viewPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						public void onPageSelected(int position) {
							setCurDot(position);
						}

						public void onPageScrolled(int arg0, float arg1,
								int arg2) {
						}

						public void onPageScrollStateChanged(int arg0) {
						}
					});
		}

	}

	/**
	 * 设置当前的dot
	 * */
	private void setCurDot(int positon) {
		// Ignores out-of-range positions and reselection of the current page, which would only
		// redraw the same state.
		if (positon < 0 || positon > viewPager_size - 1
				|| currentIndex == positon) {
			return;
		}
		for (int i = 0; i < dots.length; i++) {
			dots[i].setBackgroundResource(R.drawable.gift_viewnocheck);
		}
		dots[positon].setBackgroundResource(R.drawable.gift_viewischeck);
		currentIndex = positon;
	}

	/**
	 * 获取一页礼物的 GridView
	 * */
	private View getViewPagerItem(int index) {
		LayoutInflater mLi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mLi.inflate(R.layout.channel_viewpage_gridview, null);

		final GridView gridView = (GridView) view.findViewById(R.id.vp_gv);
		gridView.setPadding(0, 6, 0, 0);
		EmojiUtil.getWindowWidth(context);
		gridView.setNumColumns(4);
		final GiftItemAdapter adapter = new GiftItemAdapter(context, list,
				index, pageItemCount);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list index is page offset plus cell position, e.g. currentIndex 1 and
				// position 3 give 1 * 8 + 3 = 11.
				GiftInfoBean user = list.get((currentIndex * pageItemCount)
						+ position);
				gift_num = 1;
				IsMore = false;
				more_gift.setBackgroundResource(R.drawable.gift_nocheckmore);
				// Compares by reference, so exactly the tapped gift toggles and every other gift
				// is unchecked, keeping at most one checked item.
				for (GiftInfoBean item : list) {
					if (item == user) {
						if (item.isIsCheck()) {
							item.setIsCheck(false);
						} else {
							item.setIsCheck(true);
						}
					} else {
						item.setIsCheck(false);
					}
				}
				if (user.getType() == 1) {
					more_gift.setVisibility(View.INVISIBLE);
				} else {
					more_gift.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
				// Refreshes the pager too because other pages show the same list and must drop
				// their old check marks.
				viewpageradapter.notifyDataSetChanged();
			}
		});

		return gridView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_zhongguobi:
			// 中国币
			Intent intent = new Intent(getContext(), MineAccountActivity.class);
			// The balance is passed as a string extra under "account".
			intent.putExtra("account", chinesecoin + "");
			getContext().startActivity(intent);
			break;
		case R.id.more_gift:
			if (IsMore) {
				more_gift.setBackgroundResource(R.drawable.gift_nocheckmore);
			} else {
				more_gift.setBackgroundResource(R.drawable.gift_checkmore);
			}
			// Toggles between single and ten-piece sending, with the button background showing the
			// new state.
			IsMore = !IsMore;
			break;
		case R.id.send_gift:
			// Presses too close together are ignored.
			if (!ClickUtil.isGiftDoubleClick()) {
				GiftInfoBean giftnew = null;
				gift = null;
				// Because taps keep at most one gift checked, this finds that gift or leaves gift
				// null.
				for (GiftInfoBean item : list) {
					if (item.isIsCheck()) {
						gift = item;
						giftnew = item;
					}
				}
				if (gift != null) {
					// A gift with id 0 is silently not sent.
					if (gift.getId() != 0) {
						if (IsMore) {
							gift_num = 10;
						} else {
							gift_num = 1;
						}
						// A zero or negative balance goes straight to the recharge dialog without
						// building a request.
						if (chinesecoin <= 0) {
							showDia();
							return;
						}
							// type is kept in the field and read later by EndSengGift; any type
							// other than 0 or 1 leaves the previous value.
							switch (gift.getType()) {
							case 0:
								type = "0x1222";
								break;
							case 1:
								type = "0x1221";
								break;
							default:
								break;
							}
						// Cost is price times quantity, e.g. balance 50, price 6, ten pieces: 50 -
						// 60 = -10, so the dialog is shown instead of sending.
						int newchine = chinesecoin - giftnew.getPrice()
								* gift_num;
						if (newchine >= 0) {
							// Queued before the request; every response path below removes one
							// entry from the head of this list.
							MainApplication.gifts.add(giftnew);
							MyRunnable refresh = new MyRunnable(giftnew.getId()
									+ "", gift_num + "", giftnew);
							MainApplication.SendGiftPool.execute(refresh);
						} else {

							showDia();
						}

					}
				} else {
					MyToastUtils.showToast(getContext(), "请选择礼物");
				}
			}

			break;
		}
	}

	void showDia() {
		ShowMorDialog.showdeDatadialog(context, "请充值",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getContext(),
								MineAccountActivity.class);
						intent.putExtra("account", chinesecoin + "");
						getContext().startActivity(intent);
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
	}

	/**
	 * Carries one send's id, count and gift to the pool thread so each queued request uses its own
	 * values.
	 */
	private class MyRunnable implements Runnable {
		private String mgiftid;
		private String mcount1;
		final GiftInfoBean mgift1;

		public MyRunnable(String giftid, String count, GiftInfoBean gift) {
			mgiftid = giftid;
			mcount1 = count;
			// The gift comes from the gift argument.
			mgift1 = gift;
		}

		@Override
		public void run() {
			SendGift(mgiftid, mcount1, mgift1);
		}
	}

	/**
	 * Sends giftid and count with the user, owid and roomid as a GET request, then handles result
	 * code 0 as success, 2003 by showing the recharge dialog, and any other code as failure.
	 */
	public void SendGift(final String giftid, final String count,
			final GiftInfoBean gift) {
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		String requestUrl = GiftApiBean.sendGiftDetail(MainApplication.UserId,
				owid, roomid, giftid, count);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, requestUrl,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Parses the body into SendGiftBean; the code field chooses the branch.
						SendGiftBean b = JSON.parseObject(responseInfo.result,
								SendGiftBean.class);
						int t = b.getCode();
						if (t == 0) {
							// EndSengGift adds price times gift_num to the stored sent total.
							// Assumes data holds at least one entry.
							SendGiftEntity entity = (SendGiftEntity) b.getData().get(0);
							// EndSengGift reads the gift_num and gift fields, so they are reset
							// from this request's own values first, since a later click may have
							// changed them.
							gift_num = Integer.parseInt(count);
							Gife_GridViewGallery.this.gift = gift;
							EndSengGift(entity);
						} else if (t == 2003) {
							MainApplication.gifts.remove(0);
							showDia();
						} else {
							MainApplication.gifts.remove(0);
							MyToastUtils.showToast(context, "发送失败");
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On a transport failure only the queued entry is dropped; balance and
						// user data stay unchanged.
						MainApplication.gifts.remove(0);
					}
				});
	}

	private void EndSengGift(SendGiftEntity entity) {
		// Server balance divided by 100 with integer truncation, e.g. 1999 becomes 19.
		chinesecoin = (int) (entity.getChineseCoin() / 100);
		user_money.setText(chinesecoin + "");
		GiftInfoBean mgift1 = gift;
		UserEntity user = GetAndSetUserUtils.GetUser();
		Long sent = user.getSentgiftmoneycount();
		Long exp = user.getExp();
		// Experience grows by the gift's experience times the count, e.g. 10 pieces worth 5 each
		// add 50.
		exp = exp + gift_num * mgift1.getExp();
		sent =  sent + mgift1.getPrice() * gift_num;
		// The level shown in the message is computed from the new experience total.
		MeMessage mm = new MeMessage(type, "送了"
				+ gift_num + "个" + mgift1.getName(), gift_num,
				mgift1.getGif(), mgift1.getPrice(), lb.GetLevel(exp));
		System.out.println("发送礼物的地方");
		EventBus.getDefault().post(mm);
		// Removes the entry queued by the click handler now that the send is done.
		MainApplication.gifts.remove(0);
		user.setExp(exp);
		user.setSentgiftmoneycount(sent);
		user.setLevel(lb.GetLevel(exp) + "");
		GetAndSetUserUtils.SaveUserBean(user);
	}

	/**
	 * The userid argument is not used; the request is built from the MainApplication values, and
	 * only a code of 0 updates the balance, while errors are ignored.
	 */
	public void GetUserInfo(String userid) {

		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		String requestUrl = UserApiBean.requestUserInfo(MainApplication.IPhone,
				MainApplication.Captcha, MainApplication.UserId);

		HttpRequestCallBack<UserBean> requestCallBack = new HttpRequestCallBack<UserBean>(
				new JsonParser(), UserBean.class) {
			@Override
			protected void handleResult(
					HttpResponseInfo<UserBean> httpResponseInfo) {
				UserBean user1 = httpResponseInfo.result;
				int code = user1.getCode();
				String message = user1.getDescription();
				if (code == 0) {
					UserEntity user = user1.getData();
					chinesecoin = user.getChinesecoin() / 100;
					user_money.setText(chinesecoin + "");
				}
			}

			@Override
			protected void handleError(HttpException e, String s) {

			}
		};
		HttpRequestParams params = new HttpRequestParams(requestMethod,
				requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}

}
