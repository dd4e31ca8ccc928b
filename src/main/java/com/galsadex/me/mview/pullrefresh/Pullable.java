package com.galsadex.me.mview.pullrefresh;

/**
 * 能够下拉刷新或上拉加载的View需要实现这个接口
 */
public interface Pullable {
	/**
	 * 判断是否可以上拉加载
	 * 
	 * @return true:可以上拉加载
	 */
	boolean canPullUp();

	/**
	 * 判断是否可以下拉刷新
	 * 
	 * @return true:可以下拉刷新
	 */
	boolean canPullDown();
}
