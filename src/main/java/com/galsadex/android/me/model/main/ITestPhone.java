/*
 * Declares phone verification: request a code, log in with number and code, and bind a third-party
 * account.
 */
package com.galsadex.android.me.model.main;

public interface ITestPhone {
	
	public void GetCode(String phonenum,String type,String typeid);

	public void Login(String phonenum,String code);
	
	public void PangThird(String nick,String phonenum,String openId,String type);

}
