package com.galsadex.android.me.model.uplive;

import com.galsadex.android.me.bean.UserEntity;

public interface LiveView {
	void showEdit(boolean b);

	void initHeadView();

	void notifyMetang();

	void notifyNums();

	void notifyMsg();

	void softKeyB();

	void SetOwnerInfo();

	/**
	 * 是否为守护
	 * @param cid
	 */
	void IsAddtent(String cid);

	/**
	 * 删除守护列表
	 * @param cid
	 */
	void DeleAddtent(String cid);
	/**
	 * 添加守护列表
	 * @param u
	 */
	void AddAddTent(UserEntity u);
}
