/*
 * Shows incoming gift messages as banners in a container holding at most two, fed from a queue by
 * a Handler polling loop. addGift enqueues messages, splitting a count above 1 into single entries
 * 800 ms apart on a background thread. GET_QUEUE_GIFT polls the queue, and SHOW_GIFT_FLAG either
 * adds to the count on the banner keyed by user name plus msgAdd or slides in a new banner. A
 * Timer checks every 2 s and fades out banners whose name view timestamp is at least 3 s old. The
 * next poll comes 1 s later when the queue is empty or the container is full, or 2 s after a count
 * animation ends.
 */
package com.galsadex.android.me.ui.myview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.MeMessage;
import com.galsadex.android.me.utils.bitmap.PicassoUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

public class GiftShowTool {

	private ScaleAnimation giftNumAnim;
	private TranslateAnimation inAnim;
	private LinearLayout giftCon;
	private Context context;
	/**
	 * Written from addGift's thread and requeued by the handler; only the handler reads it.
	 */
	private LinkedBlockingQueue<MeMessage> queue;
	/**
	 * Handler codes: poll the queue, show one message, fade out one banner.
	 */
	private static final int GET_QUEUE_GIFT = 0;
	private static final int SHOW_GIFT_FLAG = 1;
	private static final int REMOVE_GIFT_VIEW = 2;
	private Timer timer;

	public GiftShowTool(Context cxt, LinearLayout giftCon) {
		this.context = cxt;
		this.giftCon = giftCon;
		queue = new LinkedBlockingQueue<MeMessage>();
		inAnim = (TranslateAnimation) AnimationUtils.loadAnimation(cxt, R.anim.gift_in);
		giftNumAnim = (ScaleAnimation) AnimationUtils.loadAnimation(cxt, R.anim.gift_num);
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				// The timer thread ends once the host activity finishes.
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					timer.cancel();
					return;
				}
				int count = giftCon.getChildCount();
				for (int i = 0; i < count; i++) {
					View child = giftCon.getChildAt(i);
					if (child == null) {
						continue;
					}
					TextView name = (TextView) child.findViewById(R.id.gift_item_name);
					long nowtime = System.currentTimeMillis();
					// The name view's tag holds the banner's last update time in milliseconds.
					long upTime = (Long) name.getTag();
					// A banner stamped at 10 000 ms is flagged on the first tick at 13 000 ms or
					// later.
					if (nowtime - upTime >= 3000) {
						Message msg = new Message();
						msg.obj = child;
						msg.what = REMOVE_GIFT_VIEW;
						// The view work is done on the handler's thread, not the timer thread.
						handler.sendMessage(msg);
					}
				}
			}
		};
		timer = new Timer();
		// First check after 2 s, then every 2 s.
		timer.schedule(task, 2000, 2000);
	}

	public void showGifta() {
		// Schedules one poll, one second from now.
		handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, 1000);
	}

	public boolean addGift(final MeMessage vo) {

		final int num = vo.getGiftNums();
		// A count of 3 becomes three queue entries with count 1, about 0.8 s apart; the same vo
		// object is queued each time.
		if (num > 1) {
			new Thread() {
				public void run() {
					for (int i = 1; i <= num; i++) {
						vo.setGiftNums(1);
						queue.add(vo);// 放入队列
						try {
							sleep(800);
							showGifta();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};
			}.start();
		} else {
			queue.add(vo);// 放入队列
			showGifta();
		}

		// Always returns false.
		return false;

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_QUEUE_GIFT:// 取队列中的礼物
				// Polling ends once the host activity finishes, as in GifTool.
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					break;
				}
				MeMessage vo = queue.poll();
				if (vo != null) {
					Message giftMsg = new Message();
					giftMsg.obj = vo;
					giftMsg.what = SHOW_GIFT_FLAG;
					handler.sendMessage(giftMsg);
				} else {
					handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, 1000);
				}
				break;
			case SHOW_GIFT_FLAG:// 判断礼物连击
				MeMessage showVo = (MeMessage) msg.obj;
				// Banner key: messages with the same user name and msgAdd share one banner.
				String userId = showVo.getUserName() + showVo.getMsgAdd();
				final int num = showVo.getGiftNums();
				final View giftView = giftCon.findViewWithTag(userId);
				// The shared count animation's end schedules the next poll 2 s later; its listener
				// is replaced on every show.
				giftNumAnim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, 2000);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
				// 礼物连击：
				if (giftView == null) {
					int count = giftCon.getChildCount();
					// With two banners already showing, the message goes back to the tail of the
					// queue and the queue is polled again a second later.
					if (count >= 2) {
						try {
							queue.put(showVo);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, 1000);
						break;
					}
					View giftViewshow = LayoutInflater.from(context)
							.inflate(R.layout.item_gift, null);
					// The root's tag is the banner key, the count view's tag the running total and
					// the name view's tag the timestamp the timer reads.
					giftViewshow.setTag(userId);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.topMargin = 10;
					giftViewshow.setLayoutParams(lp);
					final TextView giftNum = (TextView) giftViewshow
							.findViewById(R.id.gift_item_nums);
					giftNum.setTag(num);
					giftNum.setShadowLayer(3, 0, -3, context.getResources().getColor(R.color.yellow));
					giftNum.setText("X" + num);
					ImageView txView = (ImageView) giftViewshow
							.findViewById(R.id.gift_item_iv);
					// getMsgType() and getMsgAdd() are handed to PicassoUtils.displayImage for the
					// two image views.
					PicassoUtils.displayImage(showVo.getMsgType(), txView, 1);

					ImageView txType = (ImageView) giftViewshow
							.findViewById(R.id.gift_item_gift);
					PicassoUtils.displayImage(showVo.getMsgAdd(), txType, 3);

					final TextView tv = (TextView) giftViewshow
							.findViewById(R.id.gift_item_name);
					tv.setText(showVo.getUserName());
					tv.setTag(System.currentTimeMillis());
					TextView msgs = (TextView) giftViewshow
							.findViewById(R.id.gift_item_what);
					msgs.setText(showVo.getMsgBody());
					msgs.setTag(System.currentTimeMillis());
					giftCon.addView(giftViewshow);
					final View temp = giftViewshow;
					// After the slide-in, the count appears and its animation runs, which in turn
					// schedules the next poll.
					temp.startAnimation(inAnim);
					inAnim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							giftNum.setVisibility(View.VISIBLE);
							giftNum.startAnimation(giftNumAnim);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					});
				} else {
					// 已有礼物存在
					final TextView giftNum = (TextView) giftView
							.findViewById(R.id.gift_item_nums);
					// Adds to the running total: a tag of 2 plus 1 shows X3.
					int showNum = (Integer) giftNum.getTag() + num;
					giftNum.setText("X" + showNum);
					giftNum.setShadowLayer(3, 0, -3, context.getResources().getColor(R.color.yellow));
					giftNum.setTag(showNum);
					TextView tv = (TextView) giftView
							.findViewById(R.id.gift_item_name);
					// Refreshing the timestamp keeps the banner for another 3 s.
					tv.setTag(System.currentTimeMillis());
					giftNum.startAnimation(giftNumAnim);
				}
				break;
			case REMOVE_GIFT_VIEW:
				final View removeView = (View) msg.obj;
				// Skips a view that is no longer in the container.
				if (removeView.getParent() != giftCon) {
					break;
				}
				Animation removeAnim = AnimationUtils.loadAnimation(context, R.anim.gift_out);
				removeAnim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Removes the banner captured when the timer ran.
						giftCon.removeView(removeView);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
				removeView.startAnimation(removeAnim);
				break;
			}
		}
	};

}
