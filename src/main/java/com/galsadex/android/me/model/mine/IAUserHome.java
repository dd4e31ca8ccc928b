package com.galsadex.android.me.model.mine;

import com.galsadex.android.me.bean.UserEntity;

/*
     UserHomeActivity接口类
* */
public interface IAUserHome {
    //得到用户基础信息
    void SetBaseInfo(UserEntity user);

    //得到其他信息
    void SetOtherInfo();

    //添加观看记录
    void SetUserLives();

    //去聊天界面
    void GoChat();

    //判断是否拉黑
    void IsBlack();

    //显示拉黑对话框
    void ShowBlackDialog(Boolean b);

    //拉黑
    void AddBlack();

    //贡献榜
    void ShowContributionList();

    //删除拉黑
    void DeleBlack();

    //添加关注
    void AddAttent();

}
