package com.galsadex.android.me.model.mine;

import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.utils.httputil.HttpUtils;

import java.util.List;

/*
    我的Fragment接口类
* */
public interface IMineFragment {
	//得到个人信息
	void GetAddInfo(HttpUtils.HttpCallback callback);

	//显示贡献值
	void ShowContributionNum();

	//得到我的关注
	List<UserEntity> GetAttentList();

	//得到推流列表
	List<?> GetMyLiveList();

	//得到我的粉丝
	List<UserEntity> GetFansList();

}
