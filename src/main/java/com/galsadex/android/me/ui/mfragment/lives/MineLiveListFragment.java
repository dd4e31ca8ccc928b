package com.galsadex.android.me.ui.mfragment.lives;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.model.live.ModleSmallLives;
import com.galsadex.android.me.ui.mfragment.BaseFragment;

/**
 * Lists one user's lives as a grid of small pictures with pull-to-refresh and load-more. The
 * paging, the requests and the tap that opens the replay are in ModleSmallLives.
 */
public class MineLiveListFragment extends BaseFragment {
    private String userID;
    private ModleSmallLives modle;

    /**
     * The framework recreates fragments through the no-argument constructor; userID then comes
     * back from the saved state.
     */
    @SuppressLint("ValidFragment")
    public MineLiveListFragment(String userI) {
        super();
        userID = userI;
    }

    public MineLiveListFragment() {

    }

    @Override
    protected void getSaveData(Bundle savedInstanceState) {
        if (userID == null && savedInstanceState != null) {
            userID = savedInstanceState.getString("userID");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("userID", userID);
    }

    @Override
    protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The grid layout of the hall's New page: grid, refresh layout and empty hint.
        return inflater.inflate(R.layout.fragment_hall_new, container, false);
    }

    @Override
    protected void findViews(View view) {
        GridView gridView = (GridView) view.findViewById(R.id.hall_new_gv);
        SwipeRefreshLayout swipre = (SwipeRefreshLayout) view.findViewById(R.id.hall_new_swi);
        TextView null_remind = (TextView) view.findViewById(R.id.null_remind);
        modle = new ModleSmallLives(getActivity(), gridView, swipre, userID, null_remind);
    }

    @Override
    protected void processLogic() {

    }

}
