/*
 * Shows the star tab of the hall. It builds its ModleHallStar in findViews from the inflated view,
 * and processLogic only sets isCreate. The model refreshes on every resume and whenever the pager
 * makes this page visible.
 */
package com.galsadex.android.me.ui.mfragment.hall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsadex.android.me.R;
import com.galsadex.android.me.model.hall.ModleHallStar;
import com.galsadex.android.me.ui.mfragment.BaseFragment;

public class StarFragment extends BaseFragment {
	private ModleHallStar hallStar;
	protected boolean isCreate = false;

	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters on the root element of the XML are not
		// applied.
		View view = inflater.inflate(R.layout.fragment_hall_star, null);

		return view;
	}

	@Override
	protected void findViews(View view) {
		hallStar = new ModleHallStar(getActivity(), view);
	}

	@Override
	protected void processLogic() {
		isCreate = true;
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Not guarded by isCreate; it relies on findViews having built hallStar before resume.
		hallStar.onRefresh();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// setUserVisibleHint can arrive before the view exists; the flag holds back the refresh
		// until processLogic has run.
		if (isVisibleToUser && isCreate) {
			hallStar.onRefresh();
		}
	}

}
