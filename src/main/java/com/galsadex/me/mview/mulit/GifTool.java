/*
 * Shows queued image addresses one at a time in a single ImageView, driven entirely by messages to
 * one Handler. Callers enqueue addresses with addGift and start the cycle with showGifta. The
 * handler then polls the queue and displays an address with the scale animation. 4000 ms after
 * that animation ends it hides the view, and it polls again 1000 ms later. The isRuning flag keeps
 * a second address from replacing one already on screen; such an address goes back into the queue.
 * The Handler binds to the Looper of the thread that constructs the object, so that thread must
 * have one.
 */
package com.galsadex.me.mview.mulit;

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
import com.galsadex.me.utils.ImageOptions;

import java.util.concurrent.LinkedBlockingQueue;

public class GifTool {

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
	private LinkedBlockingQueue<String> queue;

	/**
	 * ------------------------
	 * 
	 * 界面上显示礼物的容器controller
	 */
	private ImageView gifView;
	/**
	 * ------------------------
	 * 
	 * 礼物退场动画
	 */
	private ScaleAnimation outAnim;
	/**
	 * ------------------------
	 * 
	 * 是否有礼物正在显示
	 */
	private boolean isRuning = false;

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
				// poll never blocks. When the queue is empty, it polls again 1000 ms later, so the
				// chain keeps going once started, until the host activity finishes.
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					break;
				}
				String vo = queue.poll();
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
				String url = (String) msg.obj;
				// 如果有礼物正在显示，此礼物存在后面重新执行
				if (isRuning) {
					try {
						// The queue is created unbounded, so put does not wait here; the address
						// is taken again once REMOVE_GIFT_VIEW restarts polling.
						queue.put(url);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					/**
					 * 正在播放的标志为将礼物数据显示到界面上，并为移除动画添加监听，然后执行移除动画
					 */
					ImageOptions.getInstance().displayAdapterZhengImage(url,
							gifView);
					// The listener is set before the animation starts so that onAnimationStart
					// raises isRuning and onAnimationEnd schedules the removal; no poll is
					// scheduled in this branch, so the queue waits until the removal runs.
					outAnim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

							isRuning = true;
							gifView.setVisibility(View.VISIBLE);

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {

							handler.sendEmptyMessageDelayed(REMOVE_GIFT_VIEW,
									4000);

						}
					});
					gifView.setVisibility(View.VISIBLE);
					gifView.startAnimation(outAnim);
				}
				break;
			/**
			 * 移除礼物的出现标记
			 */
			case REMOVE_GIFT_VIEW:
				// Clearing the flag before the next poll lets the next address be shown rather
				// than put back.
				isRuning = false;
				gifView.setVisibility(View.GONE);
				handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, 1000);
				break;
			}
		}
	};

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
	public GifTool(Context cxt, ImageView giftCon) {

		this.context = cxt;
		this.gifView = giftCon;
		this.queue = new LinkedBlockingQueue<String>();

		// The cast requires R.anim.gift_num to have a scale animation at its root; any other root
		// type throws ClassCastException here.
		this.outAnim = (ScaleAnimation) AnimationUtils.loadAnimation(context,
				R.anim.gift_num);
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
	 *            礼物的地址
	 * 
	 * 
	 */
	public boolean addGift(String vo) {

		// Only enqueues; nothing is shown until the polling cycle started by showGifta takes it.
		return queue.add(vo);
	}
}
