/*
 * Builds a gift picker panel: gifts are split into pages of eight, shown four per row in a
 * ViewPager, with one dot per page when there is more than one page, plus a balance label and
 * send, multi-send and recharge buttons. Tapping a grid item makes that gift the only checked one
 * in the shared list. The send button takes the checked gift, checks the balance against price
 * times count (1, or 10 with multi-send on) and queues the request on
 * MainApplication.SendGiftPool. A successful response updates the balance and the user's exp,
 * total sent and level, saves the user and posts a chat bean on EventBus with code 5008.
 */
package com.galsadex.android.me.ui.myview;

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

import com.galsadex.android.me.MainApplication;
import com.galsadex.android.me.R;
import com.galsadex.android.me.api.GiftApiBean;
import com.galsadex.android.me.api.UserApiBean;
import com.galsadex.android.me.bean.ChatMessageBean;
import com.galsadex.android.me.bean.GiftInfoBean;
import com.galsadex.android.me.bean.SendGiftBean;
import com.galsadex.android.me.bean.SendGiftEntity;
import com.galsadex.android.me.bean.UserBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.constant.XmppType;
import com.galsadex.android.me.ui.activity.mine.MineAccountActivity;
import com.galsadex.android.me.ui.adapter.GiftItemAdapter;
import com.galsadex.android.me.ui.adapter.Gift_ViewPager_GridView_Adapter;
import com.galsadex.android.me.ui.dialog.ShowMorDialog;
import com.galsadex.android.me.utils.LevelCreatBase;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.ClickUtil;
import com.galsadex.android.me.utils.publics.LocationUserUtil;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 *  自定义的一个ViewGroup，里边包含三个基本的组件 ViewPager:用来显示礼物的组件，主要在它绑定的Adpter中实现具体显示细节
 * ll_dot:显示viewpager当前页状态的，即你在滑动时告诉用户当前所在位置 底部按钮：送礼、连送与充值
 * */
public class Gife_GridViewGallery extends LinearLayout implements View.OnClickListener {

	/**日志TAG*/
	public final static String TAG = "GridViewGallery";
	/**上下文对象*/
	private Context context;
	/**显示礼物的ViewPager*/
	private ViewPager viewPager;
	/**一页显示的最大数*/
	private int pageItemCount = 8;
	/**viewPager SIZE属性*/
	private int viewPager_size;
	/**底部存放显示viewpager当前位置的容器*/
	private LinearLayout ll_dot;
	/** 底部圆点图标数组*/
	private ImageView[] dots;
	/** 当前显示图标位置*/
	private int currentIndex ;
	/**ViewPageAdapter*/
	private Gift_ViewPager_GridView_Adapter viewpageradapter;
	/**ViewPage数组*/
	private List<View> list_Views;
	/**送礼按钮*/
	private Button send_gift;
	/**
	 * Toggles IsMore; it stays hidden until a gift whose type is not 1 is tapped, so type-1 gifts
	 * are sent one at a time.
	 */
	private Button more_gift;
	/**
	 * Shows chinesecoin, the server balance divided by 100.
	 */
	private TextView user_money;
	private ImageView to_recharge;
	private RelativeLayout send_zhongguobi;
	/**
	 * Gifts shared by every page; the grid adapters and the click handlers read and change the
	 * isCheck flags on these same objects.
	 */
	private List<GiftInfoBean> list;
	/**
	 * Gift for the current send; set by the send button and set again from the server response
	 * before EndSengGift reads it.
	 */
	GiftInfoBean gift;
	private int gift_num;
	/**
	 * When true a send uses 10 of the gift instead of 1; reset to false whenever a grid item is
	 * tapped.
	 */
	Boolean IsMore = false;
	/**
	 * Message type for the chat bean: small for gift type 0, big for type 1.
	 */
	private XmppType type;
	int t1 = 0;
	/**
	 * Maps an exp total to a level for the chat bean and the saved user.
	 */
	LevelCreatBase lb = new LevelCreatBase();
	int t = 0;
	/**
	 * Balance in display units; compared with price times count before a send.
	 */
	private  int chinesecoin;
	/**
	 * Passed with every send request to GiftApiBean.sendGiftDetail.
	 */
	private String owid;
	private String roomid;

	/**
	 * 在XML里通过标签创建该VIEWGROUP调用的构造方法（自定义属性）
	 * 
	 * @param context
	 * @param attrs
	 */
	public Gife_GridViewGallery(Context context, AttributeSet attrs) {
		// Only inflates the layout; with no gift list, no pages or dots are built here.
		super(context, attrs);
		this.context = context;
		this.list=null;
		initView();
	}

	/**
	 * 在代码里创建该VIEWGROUP调用的构造方法（无自定义属性）
	 * 
	 * @param context
	 */
	public Gife_GridViewGallery(Context context,List<GiftInfoBean> facelist,String ow,String room, int coin) {
		super(context);
		this.context = context;
		owid = ow;
		roomid = room;
		chinesecoin =coin;
		this.list=facelist;
		// Order matters: initView sets viewPager and ll_dot, initDots computes viewPager_size, and
		// setAdapter then builds one grid per page from it.
		initView();
		initDots();
		setAdapter();
	}

	private void setAdapter() {
		list_Views = new ArrayList<View>();
		// Each page's GiftItemAdapter gets the full list and its page number.
		for (int i = 0; i < viewPager_size; i++) {
			list_Views.add(getViewPagerItem(i));
		}
		viewpageradapter = new Gift_ViewPager_GridView_Adapter(list_Views);
		viewPager.setAdapter(viewpageradapter);
	}

	/**
	 * 加载VIEW对象
	 */
	private void initView() {
		View view = LayoutInflater.from(context).inflate(R.layout.channel_activity, null);
		viewPager = (ViewPager) view.findViewById(R.id.vPager);
		send_gift = (Button) view.findViewById(R.id.send_gift);
		more_gift = (Button) view.findViewById(R.id.more_gift);
		user_money = (TextView) view.findViewById(R.id.user_money);
		to_recharge = (ImageView) view.findViewById(R.id.to_recharge);
		send_zhongguobi = (RelativeLayout) view.findViewById(R.id.send_zhongguobi);
		ll_dot = (LinearLayout) view.findViewById(R.id.ll_channel_dots);
		send_gift.setOnClickListener(this);
		more_gift.setOnClickListener(this);
		send_zhongguobi.setOnClickListener(this);
		to_recharge.setOnClickListener(this);
		// The balance shows 0 until SetMoney or a send response updates it.
		more_gift.setVisibility(INVISIBLE);
		user_money.setText("0");
		addView(view);
	}
	
	
	/**
	 * Refreshes the balance label from the server for the current user.
	 */
	public void SetMoney(){
		GetUserInfo(BaseInfo.UserId);
	}

	/**
	 * 根据礼物数量算出viewPager的页数，并按页数在底部的View上添加相应数量的圆点，
	 * 同时赋值给dots[]对象
	 */
	private void initDots() {
		// Float division so a partial page counts: 10 gifts give 1.25, ceil 2 pages and two dots;
		// 8 gifts give one page and a hidden dot row; an empty list gives 0 pages and leaves the
		// dot row as it was.
		float a = (float) list.size() / pageItemCount;
		viewPager_size = (int) Math.ceil(a);
		// 添加多少个底部图标
		if (viewPager_size > 0) {
			ll_dot.removeAllViews();
			//只有一页时不显示底部的点
			if (1 == viewPager_size) {
				ll_dot.setVisibility(View.GONE);
			} 
			else if (1 < viewPager_size) {
				ll_dot.setVisibility(View.VISIBLE);
				for (int j = 0; j < viewPager_size; j++) {
					// 把图标添加到底部view上
					ImageView image = new ImageView(context);
					LinearLayout.LayoutParams params_initial = new LinearLayout.LayoutParams(20, 20);
					params_initial.setMargins(8, 0, 8, 0);
					image.setBackgroundResource(R.drawable.gift_viewnocheck);
					ll_dot.addView(image, params_initial);
				}
			}
		}

		// Dots and the page listener exist only with two or more pages, so setCurDot never runs
		// with dots unset.
		if(viewPager_size > 1){
			dots = new ImageView[viewPager_size];
			for (int i = 0; i < viewPager_size; i++) {
				// 把图标添加到ImageView对象数组中
				dots[i] = (ImageView) ll_dot.getChildAt(i);
			}
			currentIndex = 0;
			dots[currentIndex].setBackgroundResource(R.drawable.gift_viewischeck);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg0) {
					setCurDot(arg0);
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		}
	}

	/**
	 * 设置当前要显示的图标
	 */
	private void setCurDot(int positon) {
		// Ignores out-of-range pages and the page already marked.
		if (positon < 0 || positon > viewPager_size - 1 || currentIndex == positon) {
			return;
		}
		for (int i = 0; i < dots.length; i++) {
			dots[i].setBackgroundResource(R.drawable.gift_viewnocheck);
		}
		dots[positon].setBackgroundResource(R.drawable.gift_viewischeck);
		currentIndex = positon;
	}

	/**
	 * 创建一页礼物的GridView，并给其中的项注册点击监听
	 * @param position 第几页
	 */
	private View getViewPagerItem(final int position) {
		//定义GridView布局对象；
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View gridView = layoutInflater.inflate(R.layout.channel_viewpage_gridview, null);
		GridView gv = (GridView) gridView.findViewById(R.id.vp_gv);
		gv.setPadding(0, 6, 0, 0);
		gv.setNumColumns(4);
		final GiftItemAdapter adapter = new GiftItemAdapter(context, list, position, pageItemCount);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				if(!BaseInfo.ISNETCONTEXT){
					MyToastUtils.showNoNet(context);
				}
				else{
					// Maps the tapped cell to a list index using the page held by the dot tracker:
					// page 1, cell 3 gives 8 × 1 + 3 = 11.
					final int  index = pageItemCount * currentIndex + arg2;
						GiftInfoBean bean = list.get(index);
						// A new pick starts as a single gift with multi-send off.
						gift_num = 1;
						IsMore = false;
						more_gift.setBackgroundResource(R.drawable.gift_nocheckmore);
						
						// Tapping the checked gift again unchecks it; every other gift is cleared,
						// so at most one gift is checked.
						for (GiftInfoBean gift : list) {
							if (gift == bean) {
								if (gift.isIsCheck()) {
									gift.setIsCheck(false);
								}else {
									gift.setIsCheck(true);
								}
							}else {
								gift.setIsCheck(false);
							}
						}
						
						int type = bean.getType();
						// 大礼物不显示连送按钮
						if (type == 1) {
							more_gift.setVisibility(INVISIBLE);
						} else {
							more_gift.setVisibility(VISIBLE);
						}
						// Redraws the tapped page and the pager with the new check marks.
						adapter.notifyDataSetChanged();
						viewpageradapter.notifyDataSetChanged();
				}
			}
		});
		return gv;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.send_zhongguobi:
			 // Opens the account screen with the balance, then writes it back to the shared user
			 // scaled by 100, so 12 becomes 1200.
			 Intent intent = new Intent(getContext(),MineAccountActivity.class);
			 intent.putExtra("account", chinesecoin);
			 getContext().startActivity(intent);
			 BaseInfo.base_user.setChinesecoin((int)(chinesecoin*100));
			break;
		case R.id.more_gift :
			if(true == IsMore ){
				more_gift.setBackgroundResource(R.drawable.gift_nocheckmore);
			}
			else{
				more_gift.setBackgroundResource(R.drawable.gift_checkmore);
			}
			IsMore=!IsMore;
			break;
		case R.id.send_gift :
			// Rapid repeat taps are dropped by ClickUtil.isGiftDoubleClick.
			if(!ClickUtil.isGiftDoubleClick()){
				gift = null;
				GiftInfoBean giftnew = null;
					// Takes the checked gift; if several were checked, the last one wins.
					for (GiftInfoBean giftt : list) {
						if (giftt.isIsCheck()) {
							gift = giftt;
							giftnew = giftt;
						}
						
					}
					if (gift != null ) {
						// A gift with id 0 is ignored without any message.
						if (gift.getId() != 0) {
							if (IsMore==true) {
								gift_num = 10;
							} else {
								gift_num = 1;
							}
							// 钱不够的情况
							if(chinesecoin<=0){
								showDia();
								return;
							}
							switch (gift.getType()) {
							case 0:
								type = XmppType.kSmallGiftType;
								break;

							case 1:
								type = XmppType.kBigGiftType;
								break;
							}
							// Balance 50, price 6 and multi-send on give 50 − 60 = −10, so the
							// recharge prompt shows and nothing is sent.
							int   newchine = chinesecoin-giftnew.getPrice()*gift_num;
							if(newchine>=0){
								// Queued before the send; EndSengGift removes the head of
								// MainApplication.gifts on success.
								MainApplication.gifts.add(giftnew);
								// The request runs on SendGiftPool, off the click handler.
								MyRunnable refresh = new MyRunnable(""+giftnew.getId(),""+gift_num,giftnew);
								MainApplication.SendGiftPool.execute(refresh);
							
							}else{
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
	 /**
	  * Recharge prompt: confirm opens the account screen just as the recharge button does; the
	  * other button only dismisses.
	  */
	 void showDia(){
	       	ShowMorDialog.showdeDatadialog(context,"请充值",new DialogInterface.OnClickListener() {
	   			
	   			@Override
	   			public void onClick(DialogInterface dialog, int which) {
	   				Intent intent = new Intent(getContext(),MineAccountActivity.class);
	   				intent.putExtra("account", chinesecoin);
	   				getContext().startActivity(intent);
	   				BaseInfo.base_user.setChinesecoin((int)(chinesecoin*100));
	   			}

			
			}, new DialogInterface.OnClickListener() {
	   			
	   			@Override
	   			public void onClick(DialogInterface dialog, int which) {
	   				dialog.dismiss();
	   				
	   				}
			
			});
	    }
	

	 /**
	  * Code 0 finishes through EndSengGift, 2003 shows the recharge prompt and any other code
	  * shows a failure toast. Gift, count and type are set again from the arguments because the
	  * send button may have reassigned those fields since the request was queued.
	  */
	 public void SendGift(final String giftid,final String gitfnum,final GiftInfoBean  gift) {
		 
		 String url = GiftApiBean.sendGiftDetail(BaseInfo.UserId,owid,roomid,giftid,gitfnum);
		 HttpUtils.get(url, new HttpUtils.HttpCallback() {
			 
			 @Override
			 public void onSuccess(String data) {
				 SendGiftBean b  = JsonUtils.deserialize(data, SendGiftBean.class);
				 int t= b.getCode();
				 if(t==0){
					 // Only the first entity in the response data is used.
					 SendGiftEntity entity =b.getData().get(0);
					 Gife_GridViewGallery.this.gift = gift;
					 gift_num = Integer.parseInt(gitfnum);
					 if (gift.getType() == 0) type = XmppType.kSmallGiftType;
					 else if (gift.getType() == 1) type = XmppType.kBigGiftType;
					 EndSengGift(entity);
			
				 }else if(t==2003){
					 showDia();
				 }else{
					 MyToastUtils.showToast(context, "发送失败");
				 }
			 }
		});
	 }
	 
	 /**
	  * Carries the gift id, count and gift into SendGift on a pool thread.
	  */
	 private class  MyRunnable implements Runnable{
		 private  String mgiftid;
		 private  String mcount1;
		 final  GiftInfoBean mgift1; 
		
		 public  MyRunnable(String giftid,String count,GiftInfoBean gift){
			 
			 this.mgiftid =giftid;
			 this.mcount1=count;
			 // The gift used for the send is the one passed in.
			 this.mgift1 = gift;
			 
		 }
		@Override
		public void run() {
			SendGift(mgiftid,mcount1,mgift1);
		}
		 
	 }
	
	 /**
	  * Applies a confirmed send using gift, gift_num and type as set by SendGift.
	  */
	 private void EndSengGift(SendGiftEntity entity){
		
		
				// The server balance is in hundredths: 1234 becomes 12, with integer division
				// dropping the rest.
				chinesecoin = (int) entity.getChineseCoin()/100;
				user_money.setText(""+chinesecoin);
					GiftInfoBean mgift1 =gift;
					UserEntity user = BaseInfo.base_user; 
					Long  sent = user.getSentgiftmoneycount();
					Long  exp = user.getExp();
					// Exp and total sent grow by the per-gift value times count, so exp 5 with 10
					// gifts adds 50.
					exp = exp + mgift1.getExp()*gift_num;
					sent = sent + mgift1.getPrice()*gift_num;
                    ChatMessageBean bean = new ChatMessageBean("送了"+gift_num+"个"+mgift1.getName(),type, mgift1.getPrice(), gift_num,mgift1.getGif(),lb.GetLevel(exp));
                    EventBus.getDefault().post(new CodeBean(5008,bean));
                    
                    MainApplication.gifts.remove(0);
                    user.setExp(exp);
                    user.setSentgiftmoneycount(sent);
                    user.setLevel(""+lb.GetLevel(exp));
                    // The level is recomputed from the new exp and the user is saved locally.
                    LocationUserUtil.SaveUser(user);
	 }
	 
	 /**
	  * On code 0 the balance becomes the server value divided by 100 and is shown; any other code
	  * leaves it unchanged.
	  */
	 public   void GetUserInfo(String userid){
		 
			HttpRequest.HttpMethod methods = HttpRequest.HttpMethod.GET;
			String url = UserApiBean.requestUserInfo(BaseInfo.UserId,BaseInfo.Captcha,BaseInfo.UserId);
			
			HttpUtils.get(url,new HttpUtils.HttpCallback() {

				@Override
				public void onSuccess(String data) {
					UserBean  b = JsonUtils.deserialize(data,UserBean.class);
					int code = b.getCode();
					String des = b.getDescription();
					if(code==0){
						UserEntity entiy= b.getData();
						chinesecoin= (int)entiy.getChinesecoin()/100;
						user_money.setText(""+chinesecoin);
					}
					
				}
			});
		 
	 }
}
