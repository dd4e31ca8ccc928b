/*
 * Maps a numeric level to a badge drawable in steps of ten.
 */
package com.galsadex.me.utils;

import com.galsadex.android.me.R;

public class LevelUtils {
	public static int isLevel(int level){
		int img=R.drawable.level_f;
		// Example: 25 gives level_c, 50 or more keeps level_f, and any value below 10, including a
		// negative one, gives level_a.
		if(level<10){
			img=R.drawable.level_a;
		}else if(level<20){
			img=R.drawable.level_b;
		}else if(level<30){
			img=R.drawable.level_c;
		}else if(level<40){
			img=R.drawable.level_d;
		}else if(level<50){
			img=R.drawable.level_e;
		}
		return img;
	}
}
