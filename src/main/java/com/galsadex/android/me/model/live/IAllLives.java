/*
 * Declares two parameterless void methods, GetDate and MoreDate, and holds no state.
 */
package com.galsadex.android.me.model.live;

/**
 * 全站好看
 */

public interface IAllLives {

    void GetDate();

    void MoreDate();

}
