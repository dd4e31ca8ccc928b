/*
 * Callback reporting a ColorfulTextView text click with its position and string.
 */
package com.galsadex.android.me.ui.myview;

public interface OnTextClickListener {
    void onTextClick(ColorfulTextView colorfulTextView, int position, String clicked);
}
