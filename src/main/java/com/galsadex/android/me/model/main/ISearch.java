/*
 * Declares a search model: search a text, load one user's info, fetch more.
 */
package com.galsadex.android.me.model.main;

public interface ISearch {
	
	public void Search(String sch_msg);
	
	public void GetOneUserInfo();
	
	public void MoreDate();
}
