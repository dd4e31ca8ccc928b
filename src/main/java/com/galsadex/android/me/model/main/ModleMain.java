/*
 * Fetches the followed-users list from the network only when GetAndSetAttentUtils reports its
 * local table missing.
 */
package com.galsadex.android.me.model.main;

import com.galsadex.android.me.utils.publics.GetAndSetAttentUtils;

/**
 * 首页m层处理逻辑类
 * 
 */
public class ModleMain implements IMain {
	
	@Override
	public void GetAttents() {
		if (!GetAndSetAttentUtils.getInstance().HaveTable()) {
			GetAndSetAttentUtils.getInstance().GetLineAttentUsers();
		}
	}

}
