package com.galsadex.android.me.model.mine;

/*
    设置接口类
* */
public interface ISet {
    //退出
    void Logout();

    //清除缓存
    void ClearCache();
}
