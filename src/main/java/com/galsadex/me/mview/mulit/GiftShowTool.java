/*
 * Shows queued gift messages as rows in a LinearLayout, at most two rows at a time, and merges
 * repeats from the same sender and gift into one row whose count grows. Messages flow from addGift
 * into the queue and then through the Handler: GET_QUEUE_GIFT polls, and SHOW_GIFT_FLAG adds or
 * updates a row and plays the number animation, whose end schedules the next poll. A Timer thread
 * runs every 2000 ms, finds rows whose name TextView timestamp is at least 3000 ms old, and sends
 * REMOVE_GIFT_VIEW. That message slides the row out and removes it. Three view tags carry the
 * shared state between these steps: the row's key, the count TextView's total and the name
 * TextView's timestamp.
 */
package com.galsadex.me.mview.mulit;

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
import com.galsadex.me.bean.MeMessage;
import com.galsadex.me.utils.ImageOptions;
import com.galsadex.me.utils.PicassoUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

public class GiftShowTool {

	/**
	 * ------------------------
	 * 
	 * 当前的上下文对象
	 */
	private Context context;

	/**
	 * ------------------------
	 * 
	 * 存储要显示的礼物的队列
	 */
	private LinkedBlockingQueue<MeMessage> queue;

	/**
	 * ------------------------
	 * 
	 * 界面上显示礼物的容器controller
	 */
	private LinearLayout giftCon;
	/**
	 * ------------------------
	 * 
	 * 礼物进场动画
	 */
	private TranslateAnimation inAnim;

	/**
	 * ------------------------
	 * 
	 * 礼物退场动画
	 */
	private TranslateAnimation outAnim;

	/**
	 * ------------------------
	 * 
	 * 礼物的数量变化动画
	 */
	private ScaleAnimation giftNumAnim;

	/**
	 * ------------------------
	 * 
	 * 从礼物队列里取礼物
	 */
	private static final int GET_QUEUE_GIFT = 0;

	/**
	 * ------------------------
	 * 
	 * 将礼物显示出来
	 */
	private static final int SHOW_GIFT_FLAG = 1;
	/**
	 * ------------------------
	 * 
	 * 移除一个已经显示完成的礼物
	 * 
	 */
	private static final int REMOVE_GIFT_VIEW = 2;
	/**
	 * ------------------------
	 * 
	 * 礼物显示移除控制器
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			/**
			 * 此消息为从队列中取礼物
			 * 
			 */
			case GET_QUEUE_GIFT:
				// Polling ends once the host activity finishes.
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					break;
				}
				MeMessage vo = queue.poll();
				if (vo == null)
					handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, 1000);
				else {
					Message giftMsg = new Message();
					giftMsg.obj = vo;
					giftMsg.what = SHOW_GIFT_FLAG;
					handler.sendMessage(giftMsg);

				}
				break;
			/**
			 * 显示礼物
			 * 
			 */
			case SHOW_GIFT_FLAG:
				MeMessage showVo = (MeMessage) msg.obj;
				// Rows are keyed by sender name plus gift address, so the same sender sending the
				// same gift again updates the existing row instead of adding one; for example,
				// name "a" with address "b" gives the key "ab".
				String userId = showVo.getUserName() + showVo.getMsgAdd();
				int num = showVo.getGiftNums();
				// findViewWithTag compares tags with equals, so a freshly built key string still
				// matches the row's stored key.
				View giftView = giftCon.findViewWithTag(userId);
				// The next poll is scheduled 2000 ms after the number animation ends. When the row
				// limit is hit nothing animates, so the next poll is scheduled there.
				giftNumAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, 2000);
					}
				});
				if (giftView == null) {

					// 如果有礼物正在显示，此礼物存在后面重新执行
					int count = giftCon.getChildCount();
					// 如果已经有2个显示了，放回队列等待
					if (count >= 2) {
						try {
							// The message goes to the tail of the queue, so other waiting
							// messages, including updates for rows already shown, are tried before
							// it.
							queue.put(showVo);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, 1000);
					} else {

						/**
						 * 将礼物数据显示到界面上，并执行进场动画
						 */
						giftView = LayoutInflater.from(context).inflate(
								R.layout.gift_item, null);
						// This key tag is how later messages for the same sender and gift find
						// this row.
						giftView.setTag(userId);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						// Margin in pixels between stacked rows.
						lp.topMargin = 10;
						giftView.setLayoutParams(lp);
						final TextView giftNum = (TextView) giftView
								.findViewById(R.id.gift_item_nums);
						// The count TextView's tag holds the running total as an Integer, and
						// later updates add to it.
						giftNum.setTag(num);
						giftNum.setShadowLayer(3, 0, -3, R.color.yellow);
						giftNum.setText("X" + num);
						ImageView txView = (ImageView) giftView
								.findViewById(R.id.gift_item_iv);
						PicassoUtils.displayImage(showVo.getMsgType(), txView,
								1);
						ImageView txType = (ImageView) giftView
								.findViewById(R.id.gift_item_gift);
						ImageOptions.getInstance().displayAdapterZhengImage(
								showVo.getMsgAdd(), txType);
						TextView tv = (TextView) giftView
								.findViewById(R.id.gift_item_name);
						tv.setText(showVo.getUserName());
						// The timer compares against this timestamp; a row with no later update
						// becomes eligible for removal 3000 ms after this.
						tv.setTag(System.currentTimeMillis());
						TextView msgs = (TextView) giftView
								.findViewById(R.id.gift_item_what);
						msgs.setText(showVo.getMsgBody());
						msgs.setTag(System.currentTimeMillis());
						giftCon.addView(giftView);
						// The entry animation's end reveals the count and starts the number
						// animation, whose listener schedules the next poll, so polling pauses
						// while a new row enters.
						giftView.startAnimation(inAnim);
						// 进场动画
						inAnim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation arg0) {
							}

							@Override
							public void onAnimationRepeat(Animation arg0) {
							}

							@Override
							public void onAnimationEnd(Animation arg0) {
								giftNum.setVisibility(View.VISIBLE);
								giftNum.startAnimation(giftNumAnim);

							}
						});
					}
				} else {
					TextView giftNum = (TextView) giftView
							.findViewById(R.id.gift_item_nums);
					// For example, a row showing X2 (tag 2) plus a message with count 1 gives
					// showNum 3, which is displayed as X3 and stored back into the tag.
					int showNum = (Integer) giftNum.getTag() + num;
					giftNum.setText("X" + showNum);
					giftNum.setShadowLayer(3, 0, -3, R.color.yellow);
					giftNum.setTag(showNum);

					TextView tv = (TextView) giftView
							.findViewById(R.id.gift_item_name);
					// Refreshing the timestamp restarts the 3000 ms removal window, so a row stays
					// on screen while updates keep arriving.
					tv.setTag(System.currentTimeMillis());
					giftNum.startAnimation(giftNumAnim);
				}
				break;
			/**
			 * 移除礼物的出现标记
			 */
			case REMOVE_GIFT_VIEW:
				// The row was taken on the timer thread when the message was sent.
				final View removeView = (View) msg.obj;
				Animation removeAnim = AnimationUtils.loadAnimation(context, R.anim.gift_out);
				removeAnim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {

					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {

						// The child is removed only after the slide-out ends, so the animation
						// plays on a row that is still attached; until then the row still counts
						// toward the two-row limit.
						giftCon.removeView(removeView);

					}
				});
				removeView.startAnimation(removeAnim);

				break;
			}
		}
	};

	private Timer timer;

	/**
	 * ------------------------
	 * 
	 * 礼物控制器工具的构造方法
	 * 
	 * @param cxt
	 *            当前需要使用的上下文
	 * @param giftCon
	 *            礼物要显示的容器
	 */
	public GiftShowTool(Context cxt, final LinearLayout giftCon) {

		this.context = cxt;
		this.giftCon = giftCon;
		this.queue = new LinkedBlockingQueue<MeMessage>();
		inAnim = (TranslateAnimation) AnimationUtils.loadAnimation(cxt,
				R.anim.gift_in);
		outAnim = (TranslateAnimation) AnimationUtils.loadAnimation(cxt,
				R.anim.gift_out);
		giftNumAnim = (ScaleAnimation) AnimationUtils.loadAnimation(cxt,
				R.anim.gift_num);
		// Runs on the Timer's own thread, not the UI thread; it only reads rows and sends
		// messages, and leaves every view change to the Handler.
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
					// A row the UI thread removed meanwhile leaves no child at this index.
					if (child == null) {
						continue;
					}
					TextView name = (TextView) child
							.findViewById(R.id.gift_item_name);
					long nowtime = System.currentTimeMillis();
					// The tag is the Long timestamp stored when the row was shown or last updated.
					long upTime = (Long) name.getTag();
					// Because checks run every 2000 ms, removal starts between 3000 and 5000 ms
					// after a row's last update.
					if (nowtime - upTime >= 3000) {
						Message msg = new Message();
						msg.obj = child;
						msg.what = REMOVE_GIFT_VIEW;
						handler.sendMessage(msg);
					}
				}

			}
		};
		timer = new Timer();
		// The first check runs 2000 ms after construction, then every 2000 ms until the activity
		// finishes.
		timer.schedule(task, 2000, 2000);
	}

	/**
	 * ------------------------
	 * 
	 * 显示
	 * 
	 */
	public void showGifta() {
		handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, 1000);
	}

	/**
	 * ------------------------
	 * 
	 * 添加礼物
	 * 
	 * @param vo
	 *            要显示的礼物消息
	 * 
	 * 
	 */
	public boolean addGift(final MeMessage vo) {

		final int num = vo.getGiftNums();
		// A count above 1 is split into that many single-unit messages, queued 800 ms apart on a
		// new thread, so each shows as its own step on the same row; a count of 3 queues the same
		// object three times with count 1, giving X1, X2, X3.
		if (num > 1) {
			new Thread() {
				public void run() {
					for (int i = 1; i <= num; i++) {
						vo.setGiftNums(1);
						queue.add(vo);
						try {
							Thread.sleep(800);
							showGifta();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};

			}.start();
		} else {
			queue.add(vo);
			showGifta();
		}
		// Always returns false, whichever branch runs.
		return false;

	}
}
