package com.galsadex.android.me.ui.mfragment.main;

import android.annotation.SuppressLint;
import android.view.View;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.ui.activity.main.MainActivity;
import com.galsadex.android.me.ui.mfragment.hall.HallFragmentMe;

import de.greenrobot.event.EventBus;

/**
 * Hall tab of MainActivity: the four swipeable pages (Like, Hot, New, Star) with their title
 * strip, radio buttons and sliding indicator come from HallFragmentMe. This tab adds the unread
 * dot for private messages.
 */
public class HallFragment extends HallFragmentMe {

    private View hall_unread;

    @SuppressLint("ValidFragment")
    public HallFragment(MainActivity context) {
        super(context);
    }

    public HallFragment() {

    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        hall_unread = view.findViewById(R.id.hall_unread);
        // Registration happens with the view, so the unread dot reacts to CodeBean events from
        // then on; it is paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread by EventBus because of the onEventMainThread name. A new
     * private message (4096) shows the unread dot; marking all read (8192) hides it.
     */
    public void onEventMainThread(CodeBean code) {
        switch (code.getCode()) {
            case 4096:
                hall_unread.setVisibility(View.VISIBLE);
                break;
            case 8192:
                hall_unread.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
