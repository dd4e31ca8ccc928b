/*
 * Shows the activity_with_draw layout and has no logic of its own.
 */
package com.galsadex.me.activity.mine;

import android.app.Activity;
import android.os.Bundle;

import com.galsadex.android.me.R;

public class WithDrawActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_draw);
	}
}
