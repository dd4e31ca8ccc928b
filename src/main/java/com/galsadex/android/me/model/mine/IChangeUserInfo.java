/*
 * Contract for sending user-info changes and reporting results through a Handler.
 */
package com.galsadex.android.me.model.mine;

import android.os.Handler;

import java.util.Map;

public interface IChangeUserInfo {
	void ChangeNetUserInfo(Map<String, String> params, Handler handler);
}
