/*
 * Setup steps for a chat list screen: initialise state, load the list, and attach listeners.
 */
package com.galsadex.android.me.model.mechat;

public interface IChatFragment
{

	void initAll();

	void initList();

	void setListener();

}
