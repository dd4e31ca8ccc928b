/*
 * Shows the like tab of the hall. It inflates its layout, and processLogic then sets isCreate and
 * creates a ModleHallLike over that view. The model refreshes on every resume and whenever the
 * pager makes this page visible.
 */
package com.galsadex.android.me.ui.mfragment.hall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsadex.android.me.R;
import com.galsadex.android.me.model.hall.ModleHallLike;
import com.galsadex.android.me.ui.mfragment.BaseFragment;

public class LikeFragment extends BaseFragment {
	private ModleHallLike hallLike;
	private View view;
	protected boolean isCreate = false;

	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_hall_like, null);
		return view;
	}

	@Override
	protected void findViews(View view) {

	}

	@Override
	protected void processLogic() {
		// The flag is raised before the model is built, so both must finish before a visibility
		// refresh can use hallLike.
		isCreate = true;
		hallLike = new ModleHallLike(getActivity(), view);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Not guarded by isCreate; it relies on processLogic having built hallLike before resume.
		hallLike.onRefresh();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// setUserVisibleHint can arrive before the view exists, so the flag skips the refresh
		// until processLogic has run.
		if (isVisibleToUser && isCreate) {
			hallLike.onRefresh();
		}
	}
}
