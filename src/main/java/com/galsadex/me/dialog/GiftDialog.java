/*
 * Bottom-anchored gift picker whose content is a Gife_GridViewGallery built from the gift list,
 * chat tool, owner id and room id given to the constructor. onCreate sizes the window and adds the
 * gallery to ll_gallery; show then calls the gallery's SetMoney on every display.
 */
package com.galsadex.me.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galsadex.android.me.R;
import com.galsadex.me.bean.GiftInfoBean;
import com.galsadex.me.mview.Gife_GridViewGallery;
import com.galsadex.me.utils.xmpp.MulitChatTools;

import java.util.List;

public class GiftDialog extends AlertDialog {
	private Gife_GridViewGallery mGallery;
	private LinearLayout mLayout;
	private int chinesecoin;
	Context context;
	private List<GiftInfoBean> list1;
	public MulitChatTools mcp;
	private String owid,roomid;

	public GiftDialog(Context context) {
		super(context);
		this.context = context;
	}

	public GiftDialog(Context context, int theme, List<GiftInfoBean> list, MulitChatTools mcp,String owid,String roomid) {
		super(context, theme);
		if (context != null) {
			this.context = context;
			list1=list;
			this.mcp=mcp;
			this.owid=owid;
			this.roomid=roomid;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_giftmain);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager m = window.getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// The cast truncates before multiplying by 3: on a 1920 px display, 1920*0.5/4 is 240,
		// times 3 is 720, plus 50 gives 770, about three eighths of the height; the width spans
		// the full display.
		p.height = (int) (d.getHeight()*0.5/4)*3+50;
		p.width = (int) (d.getWidth());
		getWindow().setAttributes(p);
		initViews();
	}
	/**
	 * super.show() must come first: on the first display it runs onCreate, which creates mGallery,
	 * so calling SetMoney earlier would find it null.
	 */
	public void show() {
		super.show();
		mGallery.SetMoney();
	};

	private void initViews() {
		mGallery=new Gife_GridViewGallery(context,list1,mcp,owid,roomid,chinesecoin);
		mLayout = (LinearLayout) findViewById(R.id.ll_gallery);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mLayout.addView(mGallery, params);
	}

}
