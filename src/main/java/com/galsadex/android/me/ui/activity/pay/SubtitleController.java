/*
 * Keeps subtitle views in a list and shows each one only while the current timestamp is in its
 * window, from start inclusive to end exclusive. Views whose end has passed are cleaned, destroyed
 * and dropped.
 */
package com.galsadex.android.me.ui.activity.pay;

import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class SubtitleController {
	
	private int		currTS = 0;
	private List<SubtitleView> viewList = new ArrayList<SubtitleView>();
	
	/**
	 * An already expired view is destroyed but still added, and stays in the list until the next
	 * setCurrTS drops it.
	 */
	public void AddView(SubtitleView view) {
		viewList.add(view);	
		if (currTS >= view.getEndTS()) {
			view.CleanText();
			view.Destroy();
		}
		else {
			if (currTS >= view.getStartTS()) {
				view.Display();
			}			
		}
	}
	
	public void Clean() {
		int num = viewList.size();
		for (int i = 0; i < num; i++) {
			SubtitleView view = viewList.get(i);
			view.CleanText();
			view.Destroy();
		}
		viewList.clear();
	}
	
	private void UpdateRelativeLayout(RelativeLayout rl) {
		int num = viewList.size();
		for (int i = 0; i < num; i++) {
			SubtitleView view = viewList.get(i);
			view.UpdateRelativeLayout(rl);
		}
	}
	
	public int getCurrTS() {
		return currTS;
	}
	
	public void setCurrTS(int ts) {
		currTS = ts;
		CheckTS();
	}

	private void CheckTS() {
		int num = viewList.size();
		for (int i = 0; i < num;) {
			SubtitleView view = viewList.get(i);
			if (currTS >= view.getEndTS()) {
				view.CleanText();
				view.Destroy();
				viewList.remove(i);
				num = viewList.size();
				// Restarts from index 0 because remove shifts the later entries down.
				i = 0;
			}
			else {
				i++;
			}
			
		}
		
		num = viewList.size();
		for (int i = 0; i < num; i++) {
			SubtitleView view = viewList.get(i);
			if (currTS >= view.getStartTS()) {
				view.Display();
			}
			else {
				view.Hide();
			}
			
		}
		
	}
}
