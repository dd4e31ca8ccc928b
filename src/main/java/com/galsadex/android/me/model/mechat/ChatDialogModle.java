/*
 * Builds the paged emoji picker for a chat dialog: a ViewPager of emoji grids plus a row of dot
 * indicators that follows the current page. The constructor does all the work by calling
 * initViewPager. That method loads the static faces, asks ExpressionUtil for the page count at
 * columns by rows per page, and adds one page view and one dot for each page. The target EditText
 * is handed to ExpressionUtil along with every page. The inner PageChange listener keeps one dot
 * selected, matched to the page by index.
 */
package com.galsadex.android.me.model.mechat;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galsadex.android.me.R;
import com.galsadex.android.me.ui.adapter.EmojiVPAdapter;
import com.galsadex.android.me.utils.emoji.ExpressionUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatDialogModle implements IChatDialog
{

	private ViewPager mViewPager;
	private LinearLayout mDotsLayout;

	private EditText edit;
	private LayoutInflater inflater;
	private List<String> staticFacesList;
	private Context context;
	private List<View> views = new ArrayList<View>();
	/** 一个表情包含的列数 **/
	private int columns = 6;
	/** 一个表情包含的行数 **/
	private int rows = 4;

	public ChatDialogModle(ViewPager mViewPager, LinearLayout mDotsLayout, EditText edit, Context context)
	{
		this.mViewPager = mViewPager;
		this.mDotsLayout = mDotsLayout;
		this.edit = edit;
		this.context = context;
		initViewPager();
	}

	@Override
	public void initViewPager()
	{
		staticFacesList = ExpressionUtil.initStaticFaces(context);
		// inflater must be set before the loop below, because dotsItem uses it for every dot.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 获取页数
		int pagesize = ExpressionUtil.getPagerCount(staticFacesList.size(), columns, rows);
		// 每页填充内容
		for (int i = 0; i < pagesize; i++)
		{
			views.add(ExpressionUtil.viewPagerItem(context, i, staticFacesList, columns, rows, edit));
			// 添加点点点
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(16, 16);
			// Dots are added in page order, so dot i is child i of mDotsLayout, which
			// onPageSelected relies on.
			mDotsLayout.addView(dotsItem(i), params);
		}
		EmojiVPAdapter mVpAdapter = new EmojiVPAdapter(views);
		mViewPager.setAdapter(mVpAdapter);
		// 设置ViewPager的滑动监听
		mViewPager.addOnPageChangeListener(new PageChange());

	}

	@Override
	public ImageView dotsItem(int position)
	{
		View layout = inflater.inflate(R.layout.dot_image, null);
		ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
		// The view id is set to the page index it stands for.
		iv.setId(position);
		return iv;

	}

	class PageChange implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			// 改变点点点
			for (int i = 0; i < mDotsLayout.getChildCount(); i++)
			{
				mDotsLayout.getChildAt(i).setSelected(false);
			}
			// 选中该position
			mDotsLayout.getChildAt(position).setSelected(true);
		}

	}
}
