/*
 * Callback contract that reports a PullableScrollView's new and previous scroll offsets.
 */
package com.galsadex.me.mview;

import com.galsadex.me.mview.pullrefresh.PullableScrollView;

public interface ScrollViewListener {
    void onScrollChanged(PullableScrollView scrollView,
                         int x, int y, int oldx, int oldy);

}
