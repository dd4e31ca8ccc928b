package com.galsadex.me.utils.delet;

/**
 * Create SwipeItem set.
 */
public interface SwipeMenuCreator {

    /**
     * Called when the item view is created, to fill the given {@link SwipeMenu}.
     *
     * @param menu the menu to fill.
     */
    void create(SwipeMenu menu);
}
