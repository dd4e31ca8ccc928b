/*
 * Screen that fills a grid through MyAchieveAdapter and closes on its back button, with no network
 * loading.
 */
package com.galsadex.me.activity.mine;

import android.view.View;
import android.widget.GridView;

import com.galsadex.android.me.R;
import com.galsadex.me.activity.BaseActivity;
import com.galsadex.me.adapter.MyAchieveAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class MineAchieveActivity extends BaseActivity {
    @ViewInject(R.id.achieve_gv)
    private GridView gv;
    private MyAchieveAdapter achieveAdapter;
    @Override
    public int getResLayoutId () {
        return R.layout.activity_mine_achieve;
    }
    @Override
    protected void setListener () {

    }
    @Override
    protected void processLogic () {
        // Builds nine entries, the strings "0" through "8". They are added to the adapter before
        // it is attached, so the grid gets all of them on its first pass.
        List<String> mlist =new ArrayList<String>();
        for (int i = 0; i < 9; i++)
        {
            mlist.add(i + "");
        }
        achieveAdapter=new MyAchieveAdapter(MineAchieveActivity.this);
		achieveAdapter.addData(mlist);
        gv.setAdapter(achieveAdapter);
    }
    @Override
    protected void findViews () {
        ViewUtils.inject(this);
    }
    @OnClick({ R.id.achieve_back_btn })
    public void onClick (View v) {
        switch (v.getId()) {
        case R.id.achieve_back_btn:
            finish();
            break;
        default:
            break;
        }
    }
}
