/*
 * Declares start-screen steps: login check, saving and showing the advert image, logging in with a
 * user, moving on, and JumpThis.
 */
package com.galsadex.android.me.model.main;

import android.widget.ImageView;

import com.galsadex.android.me.bean.UserEntity;

public interface IAdvert {

	public void IsLogin();

	public void SaveImage();

	public void ShowImage(ImageView image);

	public void GoToNext();

	public void Loginxmpp(UserEntity userinfo);

	public void JumpThis();
}
