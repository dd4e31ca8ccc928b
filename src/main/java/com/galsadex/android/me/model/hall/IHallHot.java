package com.galsadex.android.me.model.hall;

/**
 * 直播大厅各页面的接口类
 */
public interface IHallHot {

	/**
	 * 请求直播列表
	 *
	 * @param type 0 刷新, 1 加载更多
	 */
	void requestLiveList(int type);

	/**
	 * 请求轮播图列表
	 */
	void getLoopBannerList();

}
