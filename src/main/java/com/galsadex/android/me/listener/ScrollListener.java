/*
 * Callback for a transition animation that receives its progress value and whether it moves to the
 * next item.
 */
package com.galsadex.android.me.listener;

/**
 * 处理过度动画的时候用 自定义滑动接口 获取过度动画的百分比
 * 
 */
public interface ScrollListener {

	
	void onScroll(float percent, boolean isToNext);
}
