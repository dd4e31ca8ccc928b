/*
 * Renders one timed subtitle as a TextView added to a RelativeLayout, building its text from runs
 * that each carry their own colour, style, size and alignment from a CharStyle. Create must
 * succeed first, since it builds the hidden TextView, its layout params and the text builder.
 * Every other method checks these for null, so before Create or after Destroy they do nothing.
 * startTS and endTS only store the time window; SubtitleController reads them to decide when to
 * call Display, Hide, CleanText and Destroy.
 */
package com.galsadex.android.me.ui.activity.pay;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SubtitleView {
	private static final String TAG = "SubtitleView";
	
	private Activity				activity = null;
	private RelativeLayout			rl = null;

	private RelativeLayout.LayoutParams	layoutParams = null;
	private TextView				textView = null;
	private SpannableStringBuilder	stringBuilder = null;

	private int 	startTS = 0;
	private int		endTS	= 0;

	public SubtitleView() {
		super();
		
		activity = null;
		rl = null;
		layoutParams = null;
		textView = null;
		stringBuilder = null;
		startTS = 0;
		endTS = 0;
	}
	
	/**
	 * Returns false without touching any field when either argument is null; the do-while(false)
	 * block only lets break jump to the return. The TextView starts GONE and stays invisible until
	 * Display is called.
	 */
	public boolean Create(final PEPlayerActivity playerActivity, RelativeLayout relativeLayout) {
		boolean ret = false;
		
		do {
			if (playerActivity == null || relativeLayout == null) {
				break;
			}
		
			activity = playerActivity;
			rl = relativeLayout;
		
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			textView = new TextView(activity);
			textView.setVisibility(View.GONE);

			textView.setLayoutParams(layoutParams);
			rl.addView(textView);
			
			stringBuilder = new SpannableStringBuilder("");
			textView.setText(stringBuilder);
		
			Log.d(TAG, "Create");
		
			ret = true;
		}
		while(false);
		
		return ret;
	}
	
	/**
	 * A null layout is ignored. Only the stored reference changes, and SetAlign's margin math and
	 * Destroy use it from then on.
	 */
	public void UpdateRelativeLayout(RelativeLayout relativeLayout) {
		if (relativeLayout != null) {
			rl = relativeLayout;
		}
	}
	
	/**
	 * Does nothing unless Create succeeded and Destroy has not yet run. It detaches the TextView
	 * and drops the text objects, so a second call is a no-op.
	 */
	public void Destroy() {
		do {
			if (layoutParams == null || stringBuilder == null || textView == null) {
				break;
			}
			
			rl.removeView(textView);
			textView = null;
			layoutParams = null;
			stringBuilder = null;
			Log.d(TAG, "SubtitleView Destroy");
		}
		while(false);
	}
	
	public void Display() {
		do {
			if (textView == null) {
				break;
			}
			
			textView.setVisibility(View.VISIBLE);
		}
		while(false);
	}
	
	public void Hide() {
		do {
			if (textView == null) {
				break;
			}
			
			textView.setVisibility(View.GONE);
		}
		while(false);
	}
	
	/**
	 * Each call appends a new styled run to the shared builder and sets the whole text again, so
	 * runs accumulate until CleanText.
	 */
	public void AddText(CharSequence str, CharStyle style) {
		do {
			if (stringBuilder == null || textView == null) {
				break;
			}
			
			SpannableString spannableString = new SpannableString(str);
			
			SetSpan(spannableString, style);
			
			stringBuilder.append(spannableString);
			textView.setText(stringBuilder);
		}
		while(false);
	}
	
	public void CleanText() {
		do {
			if (stringBuilder == null || textView == null) {
				break;
			}
			
			// Clears the builder but keeps it, so AddText can start over without another Create.
			stringBuilder.clear();
			textView.setText(null);
		}
		while(false);
	}
	
	public int getEndTS() {
		return endTS;
	}
	
	public void setEndTS(int mEndTS) {
		this.endTS = mEndTS;
	}
	
	public int getStartTS() {
		return startTS;
	}
	
	public void setStartTS(int mStartTS) {
		this.startTS = mStartTS;
	}
	
	/**
	 * Every span covers the whole run, and the exclusive flags keep later appended text from
	 * inheriting it. Colours are matched exactly against five ARGB values; any other value adds no
	 * span and leaves the TextView default.
	 */
	private void SetSpan(SpannableString spannableString, CharStyle style) {
		switch (style.bgColor) {
			case 0xFF000000: // black
				spannableString.setSpan(new BackgroundColorSpan(0xFF000000), 
										0, 
										spannableString.length(), 
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			case 0xFFFFFFFF: // white
				spannableString.setSpan(new BackgroundColorSpan(0xFFFFFFFF), 
										0, 
										spannableString.length(), 
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			case 0xFFFF0000: // red
				spannableString.setSpan(new BackgroundColorSpan(0xFFFF0000), 
										0, 
										spannableString.length(), 
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			case 0xFF008000: // green, shown as bright green
				spannableString.setSpan(new BackgroundColorSpan(0xFF00FF00), 
										0, 
										spannableString.length(), 
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			case 0xFF0000FF: // blue
				spannableString.setSpan(new BackgroundColorSpan(0xFF0000FF), 
										0, 
										spannableString.length(), 
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			default:
				break;
		}
		
		switch (style.fgColor) {
			case 0xFF000000: // black
				spannableString.setSpan(new ForegroundColorSpan(0xFF000000), 
										0, 
										spannableString.length(), 
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			case 0xFFFFFFFF: // white
				spannableString.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 
										0, 
										spannableString.length(), 
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			case 0xFFFF0000: // red
				spannableString.setSpan(new ForegroundColorSpan(0xFFFF0000), 
										0, 
										spannableString.length(), 
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			case 0xFF008000: // green, shown as bright green
				spannableString.setSpan(new ForegroundColorSpan(0xFF00FF00), 
										0, 
										spannableString.length(), 
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			case 0xFF0000FF: // blue
				spannableString.setSpan(new ForegroundColorSpan(0xFF0000FF), 
										0, 
										spannableString.length(), 
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			default:
				break;			
		}
		
		if (style.underline != 0) {
			spannableString.setSpan(new UnderlineSpan(), 
									0, 
									spannableString.length(), 
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		if (style.strikethrough != 0) {
			spannableString.setSpan(new StrikethroughSpan(), 
									0, 
									spannableString.length(), 
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}	
		
		// Bold and italic combine into one StyleSpan; when both flags are zero, no style span is
		// added.
		if (style.bold != 0 && style.italic != 0) {
			spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 
									0, 
									spannableString.length(), 
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		else if (style.bold == 0 && style.italic != 0){
			spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 
									0, 
									spannableString.length(), 
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		else if (style.bold != 0 && style.italic == 0){
			spannableString.setSpan(new StyleSpan(Typeface.BOLD), 
									0, 
									spannableString.length(), 
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		// Applied only when exactly one of the two flags is set, so setting both adds neither.
		if (style.subscript != 0 && style.superscript == 0) {
			spannableString.setSpan(new SubscriptSpan(), 
									0, 
									spannableString.length(), 
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		else if (style.subscript == 0 && style.superscript != 0){
			spannableString.setSpan(new SuperscriptSpan(), 
									0, 
									spannableString.length(), 
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	
		switch(style.typeface) {
			case TypefaceStyle.monospace:
				spannableString.setSpan(new TypefaceSpan("monospace"), 
										0, 
										spannableString.length(), 
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			case TypefaceStyle.serif:
				spannableString.setSpan(new TypefaceSpan("serif"), 
										0, 
										spannableString.length(), 
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			case TypefaceStyle.sansserif:
				spannableString.setSpan(new TypefaceSpan("sans-serif"), 
										0, 
										spannableString.length(), 
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			case TypefaceStyle.undefined:	
			default:
				break;
		}
		
		// Always applied: a relativeSize of 1 keeps the default text size and 2 doubles it.
		spannableString.setSpan(new RelativeSizeSpan(style.relativeSize), 
								0, 
								spannableString.length(), 
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		SetAlign(style);
	}
	
	/**
	 * Rules are added to the single layoutParams object, so rules from earlier runs stay set.
	 * Horizontal codes other than 1 to 3 and vertical codes other than 1, 4 and 5 add no rule.
	 * Margins are percentages of the parent's size, computed with integer division when the run is
	 * added. A parent that has not been laid out yet reports size 0, which gives a 0 margin.
	 */
	private void SetAlign(CharStyle style) {
		
		if (layoutParams != null) {
			switch (style.align.horizontal) {
				case 1: // center
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					break;
				case 2: // left
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					// A 1280 pixel wide parent with leftMargin 10 gives 128 pixels.
					layoutParams.leftMargin = rl.getWidth() * style.leftMargin / 100;
					break;
				case 3: // right
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					// Right alignment uses the negated leftMargin as its percentage, so a 1280
					// pixel parent with leftMargin -5 gives a right margin of 64.
					layoutParams.rightMargin = rl.getWidth() * style.leftMargin * -1 / 100;
					break;
			}
			
			switch (style.align.vertical) {
				case 1: // center
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					break;
				case 4: // top
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					layoutParams.topMargin = rl.getHeight() * style.topMargin / 100;
					break;
				case 5: // bottom
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					// Bottom alignment negates topMargin the same way, so a 720 pixel parent with
					// topMargin -10 gives 72.
					layoutParams.bottomMargin = rl.getHeight() * style.topMargin * -1 / 100;
					break;
			}
			
			textView.setLayoutParams(layoutParams);
		}
	}
}
