/*
 * Shows queued image URLs one at a time in a single ImageView with a scale animation, driven by a
 * handler state machine. showGifta starts a poll that repeats every second. A polled URL goes out
 * as SHOW_GIFT_FLAG, which loads the image and starts the animation, and the end of the animation
 * schedules REMOVE_GIFT_VIEW, which hides the view and resumes polling. The steps share isRuning
 * and the queue, and the chain stops once the host Activity is finishing.
 */
package com.galsadex.android.me.ui.myview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.utils.bitmap.PicassoUtils;

import java.util.concurrent.LinkedBlockingQueue;

/**动画特效类*/
public class GifTool {
	private static final int GET_QUEUE_GIFT = 0;
	private static final int SHOW_GIFT_FLAG = 1;
	private static final int REMOVE_GIFT_VIEW = 2;
	private Context context;
	private ImageView gifView;// 用来展示礼物图片的
	private ScaleAnimation outAnim;
	/**
	 * Set when the animation starts and cleared on removal, and while it is set a new URL goes
	 * back to the tail of the queue instead of being shown.
	 */
	private boolean isRuning=false;
	private LinkedBlockingQueue<String> queue;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_QUEUE_GIFT:
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					break;
				}
				String vo = queue.poll();
				if (vo != null) {
					Message giftMsg = new Message();
					giftMsg.obj = vo;
					giftMsg.what = SHOW_GIFT_FLAG;
					handler.sendMessage(giftMsg);
				} else {
					// When the queue is empty, it checks again in 1 s so the chain stays alive.
					handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, 1000);
				}
				break;
			case SHOW_GIFT_FLAG: {
				String url = (String) msg.obj;
				if (isRuning) {
					try {
						queue.put(url);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					// 外层的动画
					PicassoUtils.displayImage(url, gifView, 3);
					outAnim.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) {
							isRuning = true;
							gifView.setVisibility(View.VISIBLE);
						}
						public void onAnimationRepeat(Animation animation) {
						}
						public void onAnimationEnd(Animation animation) {
							// Each gift holds the view for the animation length plus 4 s, and 1 s
							// more passes before the next poll.
							handler.sendEmptyMessageDelayed(REMOVE_GIFT_VIEW, 4000);
						}
					});
					gifView.setVisibility(View.VISIBLE);
					gifView.startAnimation(outAnim);
				}
			}
				break;
			case REMOVE_GIFT_VIEW:
				isRuning = false;
				gifView.setVisibility(View.GONE);
				handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, 1000);
				break;
			}
		};
	};

	public GifTool(Context cxt, ImageView giftCon) {
		this.context = cxt;
		gifView = giftCon;
		queue = new LinkedBlockingQueue<String>();
		outAnim = (ScaleAnimation) AnimationUtils.loadAnimation(context, R.anim.gift_num);
	}

	/**
	 * Starts the polling chain, which keeps rescheduling itself until the host activity finishes.
	 */
	public void showGifta() {
		handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, 1000);
	}

	public boolean addGift(String vo) {
		// No capacity is set, so add returns true unless Integer.MAX_VALUE entries are already
		// waiting, and the URL is shown on a later poll.
		return queue.add(vo);
	}
}
