package com.galsadex.android.me.bean;

/**
 * 拉黑接口的返回。查询是否已拉黑时记录 id 在 id 下，新拉黑时在 blacklistId 下。
 */
public class BackListBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	private int id;
	private int blacklistId;

	public int getId() {
		return id;
	}

	public int getBlacklistId() {
		return blacklistId;
	}
}
