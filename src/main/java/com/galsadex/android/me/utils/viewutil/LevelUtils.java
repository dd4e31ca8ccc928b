/*
 * Maps a numeric score to a level badge drawable in bands of ten, and scores of 50 or more keep
 * the level_f default.
 */
package com.galsadex.android.me.utils.viewutil;

import com.galsadex.android.me.R;

public class LevelUtils {

    public static int isLevel(int type) {
        int imgres = R.drawable.level_f;
        // Bands are tested in rising order, so 25 fails the first two tests and stops at the
        // third, giving level_c; negative scores fall into level_a.
        if (type < 10) {
            imgres = R.drawable.level_a;
        } else if (type < 20) {
            imgres = R.drawable.level_b;
        } else if (type < 30) {
            imgres = R.drawable.level_c;
        } else if (type < 40) {
            imgres = R.drawable.level_d;
        } else if (type < 50) {
            imgres = R.drawable.level_e;
        }
        return imgres;
    }
}
