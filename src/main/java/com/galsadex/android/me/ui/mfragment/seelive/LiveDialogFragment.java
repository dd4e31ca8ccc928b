package com.galsadex.android.me.ui.mfragment.seelive;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galsadex.android.me.R;
import com.galsadex.android.me.listener.ScrollListener;
import com.galsadex.android.me.ui.activity.seelive.SeeLiveActivity;
import com.galsadex.android.me.ui.adapter.FragmentAdapter;

import java.util.ArrayList;

/**
 * 直播间覆盖层: a full-screen transparent dialog above the video of SeeLiveActivity. It pages
 * between an empty page (clean screen) and LiveTopLayerFragment, which it shows first. A vertical
 * drag moves the overlay and, through the ScrollListener, the video with it; on release both go
 * back to their place. Back leaves the room.
 */
public class LiveDialogFragment extends DialogFragment {

    private SeeLiveActivity activity;
    private ScrollListener listener;
    private ViewPager viewPager;

    /**
     * The framework recreates fragments through the no-argument constructor, where activity and
     * listener stay null.
     */
    @SuppressLint("ValidFragment")
    public LiveDialogFragment(SeeLiveActivity activity, ScrollListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public LiveDialogFragment() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The input bar of the room rises with the soft keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // 返回键退出直播间
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DragLayout root = new DragLayout(getActivity());
        viewPager = new ViewPager(getActivity());
        // The pager needs an id of its own for its fragments.
        viewPager.setId(R.id.layout_top);
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new LiveTopEmptyFragment());
        fragments.add(new LiveTopLayerFragment());
        viewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments));
        viewPager.setCurrentItem(1);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Takes over a drag that is mainly vertical; horizontal drags stay with the pager and taps
     * with the views of the room.
     */
    private class DragLayout extends FrameLayout {
        private int touchSlop;
        private float downX, downY;
        private boolean dragging;
        private boolean blocked;

        DragLayout(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    dragging = false;
                    // A drag that starts on a list of the room (chat, viewers) scrolls that list.
                    blocked = canScroll(viewPager, (int) downX, (int) downY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    checkDrag(ev);
                    break;
            }
            return dragging;
        }

        /**
         * A move becomes a drag once it is mainly vertical and longer than the touch slop.
         */
        private void checkDrag(MotionEvent ev) {
            float dx = Math.abs(ev.getRawX() - downX);
            float dy = Math.abs(ev.getRawY() - downY);
            if (!blocked && dy > touchSlop && dy > dx) {
                dragging = true;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Nothing under the finger took the touch: the drag is followed from here.
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    dragging = false;
                    blocked = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging) {
                        checkDrag(ev);
                    }
                    if (dragging) {
                        scroll(ev.getRawY() - downY);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        scroll(0);
                    }
                    return true;
            }
            return super.onTouchEvent(ev);
        }

        /**
         * Whether a visible view under the point (screen coordinates) can scroll vertically.
         */
        private boolean canScroll(View v, int x, int y) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            if (x < location[0] || x >= location[0] + v.getWidth() || y < location[1] || y >= location[1] + v.getHeight()) {
                return false;
            }
            if (v.canScrollVertically(1) || v.canScrollVertically(-1)) {
                return true;
            }
            if (v instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) v;
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (canScroll(group.getChildAt(i), x, y)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * distance < 0 is a drag upwards. The overlay moves by distance; the video gets the same
         * move: up by transY, or for a drag downwards to (screen height - transY).
         */
        private void scroll(float distance) {
            viewPager.setTranslationY(distance);
            if (listener == null) {
                return;
            }
            if (distance <= 0) {
                listener.onScroll(-distance, true);
            } else {
                listener.onScroll(LiveVideoFragment.getDeviceHeight(getContext()) - distance, false);
            }
        }
    }
}
