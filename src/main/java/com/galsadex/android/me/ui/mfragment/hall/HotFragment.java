/*
 * Shows the hot tab of the hall. It inflates its layout, and processLogic then creates a
 * ModleHallHot over that view and sets isCreate. The model refreshes on every resume and whenever
 * the pager makes this page visible.
 */
package com.galsadex.android.me.ui.mfragment.hall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsadex.android.me.R;
import com.galsadex.android.me.model.hall.ModleHallHot;
import com.galsadex.android.me.ui.mfragment.BaseFragment;

public class HotFragment extends BaseFragment {
	private ModleHallHot hallHot;
	private View view;
	/**
	 * Stays false until the model exists, so a visibility change before that skips the refresh.
	 */
	protected boolean isCreate = false;

	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_hall_hot, null);
		return view;
	}

	@Override
	protected void findViews(View view) {

	}

	@Override
	protected void processLogic() {

		hallHot = new ModleHallHot(getActivity(), view);
		isCreate = true;
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Not guarded by isCreate; it relies on processLogic having built hallHot before resume.
		hallHot.onRefresh();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// setUserVisibleHint can arrive before the view is created, so the flag holds back the
		// refresh until processLogic has run.
		if (isVisibleToUser && isCreate) {
			hallHot.onRefresh();
		}
	}

}
