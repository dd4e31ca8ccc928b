/*
 * Inflates the fragment_live_top_empty layout and shows it unchanged. The fragment keeps no state
 * and handles no input.
 */
package com.galsadex.android.me.ui.mfragment.seelive;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsadex.android.me.R;

/**
 * 顶层空布局Fragment
 */
public class LiveTopEmptyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_top_empty, container, false);
    }
}
