/*
 * Declares welcome screen steps: first-launch and login checks, moving on, and StartTotalThread.
 */
package com.galsadex.android.me.model.main;

public interface IWelcome {

	public void IsFirstOpen();

	public void GoToNext();

	public void IsLogin();

	public void StartTotalThread();

}
