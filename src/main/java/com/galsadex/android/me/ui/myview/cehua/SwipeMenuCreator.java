package com.galsadex.android.me.ui.myview.cehua;

/**
 * SwipeMenu view created.
 *
 */
public interface SwipeMenuCreator {

    /**
     * create the menu.
     *
     * @param menu {@link SwipeMenu}.
     */
    void create(SwipeMenu menu);

}
