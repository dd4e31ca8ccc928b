/*
 * Backs a ViewPager with a caller-supplied list of ImageViews, one page per view, and sends a
 * click on page i to the entity at the same index of a parallel list. The pager calls
 * instantiateItem to attach a page and destroyItem to detach it. The page object returned is the
 * view itself, and isViewFromObject relies on that identity.
 */
package com.galsadex.android.me.ui.adapter.hall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galsadex.android.me.bean.LoopsEntity;
import com.galsadex.android.me.ui.activity.html.ActivityBannerWeb;

import java.util.List;

/**
 * 热门页轮播图的适配器：第 i 页显示第 i 张图；点击时若该条有链接，
 * 就用 ActivityBannerWeb 打开（与开屏广告相同，条目放在 "BNET" Bundle 中）。
 */
public class HotBannerAdapter extends PagerAdapter {

	private List<ImageView> views;
	private Context context;
	private List<LoopsEntity> entities;

	public HotBannerAdapter(List<ImageView> views, Context context, List<LoopsEntity> entities) {
		this.views = views;
		this.context = context;
		this.entities = entities;
	}

	@Override
	public int getCount() {
		// The page count follows the view list, not the entity list, so the two lists may differ
		// in length. Clicks on pages past the end of the entities, or with a null entity list, do
		// nothing.
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView view = views.get(position);
		// A view may still sit in a parent from an earlier instantiate. It is detached first
		// because addView below throws if the child already has a parent.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (entities == null || position >= entities.size()) {
					return;
				}
				LoopsEntity entity = entities.get(position);
				String url = entity.getConUrl();
				// A null or blank link makes the banner inert, so nothing is started.
				if (url == null || "".equals(url.trim())) {
					return;
				}
				Intent intent = new Intent(context, ActivityBannerWeb.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("BNET", entity);
				intent.putExtra("BNET", bundle);
				// Starting an activity from a context that is not an Activity, such as the
				// application context, requires the new-task flag.
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
