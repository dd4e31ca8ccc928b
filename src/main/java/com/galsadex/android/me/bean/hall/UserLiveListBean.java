/*
 * Response bean carrying a page of UserLiveEntity rows under data; ModleHallHot treats a null data
 * as an empty page.
 */
package com.galsadex.android.me.bean.hall;

import com.galsadex.android.me.bean.BaseBean;
import java.util.List;

/**
 * 直播列表。
 */
public class UserLiveListBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	private List<UserLiveEntity> data;

	public List<UserLiveEntity> getData() {
		return data;
	}
}
