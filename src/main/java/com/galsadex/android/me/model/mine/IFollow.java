package com.galsadex.android.me.model.mine;

import com.galsadex.android.me.bean.UserEntity;

import java.util.List;

/*
  关注和粉丝接口
* */
public interface IFollow {
	//得到本地数据
	List<UserEntity> GetLocationData();
	//得到网络数据
	void GetNetData();
	//上拉加载数据
	void MoreData();
	//下拉刷新数据
	void UpData();

}
