/*
 * Declares the main screen model's single call, GetAttents.
 */
package com.galsadex.android.me.model.main;

public interface IMain {

	public void GetAttents();
}
