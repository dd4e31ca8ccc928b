/*
 * Declares the login model: password login, code request, LoginXmpp with a user id and token,
 * third-party login by type, checking a binding by open id, and GetQQInfo from a result Intent.
 */
package com.galsadex.android.me.model.main;

import android.content.Intent;

import com.galsadex.android.me.bean.UserEntity;

public interface  Ilogin {
	
	public void LoginMe(String username,String password);
	
	public void GetCode(String phonenum);
	
	public void LoginXmpp(String userid,String token,UserEntity userinfo);
	
	public void CallThirdLogin(int type);
	
	public void iSBangThird(String openId,String type);
	
	public void GetQQInfo(Intent data);
		
}
