/*
 * Contract for storing, fetching and updating user details, plus loading other info by user id.
 */
package com.galsadex.android.me.model.mine;

import com.galsadex.android.me.bean.UserEntity;

/*
* 用户信息接口
* */
public interface IUserDetilas {
  //保存为基础信息
    void SetBaseInfo(UserEntity user);
   //得到用户信息
  UserEntity GetNetUser();
   //修改用户信息
  UserEntity SetNetUserInfo(String params);

    void SetOtherInfo(String UserId);
}
