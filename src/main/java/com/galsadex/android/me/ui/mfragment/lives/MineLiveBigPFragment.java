package com.galsadex.android.me.ui.mfragment.lives;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.model.live.ModleBigLives;
import com.galsadex.android.me.ui.mfragment.BaseFragment;

/**
 * Lists one user's lives as big pictures with pull-to-refresh and load-more. The paging, the
 * requests and the tap that opens the replay are in ModleBigLives.
 */
public class MineLiveBigPFragment extends BaseFragment {
    private String userID;
    private String nickname;
    private ModleBigLives modle;

    /**
     * The framework recreates fragments through the no-argument constructor; userID and nickname
     * then come back from the saved state.
     */
    @SuppressLint("ValidFragment")
    public MineLiveBigPFragment(String userI, String nickname) {
        super();
        userID = userI;
        this.nickname = nickname;
    }

    public MineLiveBigPFragment() {

    }

    @Override
    protected void getSaveData(Bundle savedInstanceState) {
        if (userID == null && savedInstanceState != null) {
            userID = savedInstanceState.getString("userID");
            nickname = savedInstanceState.getString("nickname");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("userID", userID);
        outState.putString("nickname", nickname);
    }

    @Override
    protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hall_hot, container, false);
    }

    @Override
    protected void findViews(View view) {
        // The list layout of the hall is reused; its banner has no place here.
        view.findViewById(R.id.hot_ad_vp).setVisibility(View.GONE);
        view.findViewById(R.id.viewGroup).setVisibility(View.GONE);
        ListView listView = (ListView) view.findViewById(R.id.hall_new_gv);
        SwipeRefreshLayout swipre = (SwipeRefreshLayout) view.findViewById(R.id.hall_new_swi);
        TextView null_remind = (TextView) view.findViewById(R.id.null_remind);
        // The model loads the first page as soon as it is built.
        modle = new ModleBigLives(getActivity(), listView, swipre, userID, nickname, null_remind);
    }

    @Override
    protected void processLogic() {

    }

}
