/*
 * Fixes one creation order for every subclass's view. onCreateView first restores saved data, then
 * asks for the layout, then binds child views to it, then runs the page logic, and finally returns
 * the layout.
 */
package com.galsadex.android.me.ui.mfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 所有fragment的基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 读取保存的数据
     *
     * @param savedInstanceState
     */
    protected abstract void getSaveData(Bundle savedInstanceState);

    /**
     * 返回fragment的布局view
     */
    protected abstract View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 初始化views，加载子控件
     *
     * @param view setConentView返回的view
     */
    protected abstract void findViews(View view);

    /**
     * 加载逻辑
     */
    protected abstract void processLogic();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // savedInstanceState is null on a fresh creation, so getSaveData must cope with null.
        getSaveData(savedInstanceState);
        View view = setConentView(inflater, container, savedInstanceState);
        // findViews receives exactly the view that setConentView returned, so processLogic can
        // rely on fields bound here.
        findViews(view);
        processLogic();
        return view;
    }
}
