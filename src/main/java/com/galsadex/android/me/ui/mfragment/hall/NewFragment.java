/*
 * Shows the new tab of the hall. Unlike the hot and like tabs, it builds its ModleHallNew in
 * findViews from the inflated view, and processLogic only sets isCreate. The model refreshes on
 * every resume and whenever the pager makes this page visible.
 */
package com.galsadex.android.me.ui.mfragment.hall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsadex.android.me.R;
import com.galsadex.android.me.model.hall.ModleHallNew;
import com.galsadex.android.me.ui.mfragment.BaseFragment;

public class NewFragment extends BaseFragment {
	private ModleHallNew hallNew;
	protected boolean isCreate = false;

	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters on the root element of the XML are not
		// applied.
		View view = inflater.inflate(R.layout.fragment_hall_new, null);

		return view;
	}

	@Override
	protected void findViews(View view) {
		hallNew = new ModleHallNew(getActivity(), view);
	}

	@Override
	protected void processLogic() {
		isCreate = true;
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Not guarded by isCreate; it relies on findViews having built hallNew before resume.
		hallNew.onRefresh();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// setUserVisibleHint can arrive before the view exists; the flag holds back the refresh
		// until processLogic has run.
		if (isVisibleToUser && isCreate) {
			hallNew.onRefresh();
		}
	}
}
