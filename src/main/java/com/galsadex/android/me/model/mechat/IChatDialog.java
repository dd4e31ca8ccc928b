/*
 * Contract for the emoji picker: build the pager, and create a dot indicator for a given page
 * index.
 */
package com.galsadex.android.me.model.mechat;

import android.widget.ImageView;

public interface IChatDialog
{

	/** 初始化ViewPager **/
	void initViewPager();

	/** 返回点点点的 view **/
	ImageView dotsItem(int position);

}
