/*
 * Bottom-anchored gift panel: onCreate sizes the window to the full display width and a fixed
 * share of its height, then puts a Gife_GridViewGallery built from the gift list, owid and roomid
 * into the ll_gallery layout. Each show calls the gallery's SetMoney.
 */
package com.galsadex.android.me.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.GiftInfoBean;
import com.galsadex.android.me.ui.myview.Gife_GridViewGallery;

import java.util.List;

/**
 * 礼物对话框
 */
public class GiftDialog extends AlertDialog {

    private List<GiftInfoBean> list1;
    private LinearLayout mLayout;
    private Gife_GridViewGallery mGallery;
    private String owid;
    private int chinesecoin;
    private String roomid;
    Context context;
    /**
     * Leaves list1, owid and roomid null for initViews.
     */
    public GiftDialog(Context context) {
        super(context);
        this.context=context;
    }

    public GiftDialog(Context context, int theme, List<GiftInfoBean> list, String owid,String roomid) {
        super(context, theme);
        // With a null context none of the fields are set, so initViews gets a null list, owid and
        // roomid.
        if(context!=null){
            this.context=context;
            this.list1 = list;
            this.owid = owid;
            this.roomid=roomid;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_giftmain);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);

        WindowManager wm = window.getWindowManager();
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();

        // The int cast truncates before multiplying: a 1920 px display gives 1920*0.5/4 = 240.0,
        // then 240*3 = 720, plus 50 is 770 px.
        params.height =(int) (display.getHeight()*0.5/4)*3+50 ;
        params.width = display.getWidth();
        getWindow().setAttributes(params);
       initViews();
    }

    @Override
    public void show() {
        // mGallery exists only after onCreate, which super.show() triggers on the first call, so
        // SetMoney must come after it.
        super.show();
        mGallery.SetMoney();
    }

    private void initViews() {
        mGallery = new Gife_GridViewGallery(context, list1,owid,roomid,chinesecoin);
        mLayout = (LinearLayout) findViewById(R.id.ll_gallery);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        mLayout.addView(mGallery, params1);
    }



}
