/*
 * Stores the required LiveView from its constructor in a final field and does nothing else.
 */
package com.galsadex.android.me.model.uplive;

import android.support.annotation.NonNull;

public class LivePresenter {
	private final LiveView liveView;
	
	public LivePresenter(@NonNull LiveView liveView) {
		this.liveView=liveView;
	
	}
	
}
