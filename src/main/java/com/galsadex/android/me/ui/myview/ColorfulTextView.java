/*
 * Accumulates LiveMucHolder segments into one growing SpannableStringBuilder and shows the whole
 * builder after each append. Each non-empty segment gets a ClickableSpan carrying its index and
 * text, plus an absolute size span in dp. LinkMovementMethod routes taps to those spans. clear
 * swaps in a new builder and resets the index counter.
 */
package com.galsadex.android.me.ui.myview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 多段彩色文字：每段有自己的颜色和字号，并且可以单独点击。点击某段时，
 * 把本控件、该段的序号（从 0 开始，按 appendText 的顺序）和该段文字交给监听者。
 */
public class ColorfulTextView extends TextView {

	private SpannableStringBuilder builder = new SpannableStringBuilder();
	/** 已拼接的段数，下一段的序号 */
	private int count = 0;

	public ColorfulTextView(Context context) {
		super(context);
		init();
	}

	public ColorfulTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ColorfulTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setMovementMethod(LinkMovementMethod.getInstance());
		// Hides the highlight that a tapped span would otherwise show.
		setHighlightColor(Color.TRANSPARENT);
	}

	/**
	 * 追加一段文字。内容为 null 时按空串处理，但仍占一个序号。
	 */
	public void appendText(final LiveMucHolder holder, final OnTextClickListener listener) {
		// The index is taken before the emptiness check. Example: segments a, empty, b get indices
		// 0, 1, 2, and only 0 and 2 are clickable.
		final int position = count++;
		final String text = holder.getText() == null ? "" : holder.getText();
		int start = builder.length();
		builder.append(text);
		int end = builder.length();
		// A zero-length range could never be tapped, so empty segments get no spans.
		if (end > start) {
			builder.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					if (listener != null) {
						listener.onTextClick(ColorfulTextView.this, position, text);
					}
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					// The colour is read from the holder at draw time, and the default link
					// underline is turned off.
					ds.setColor(holder.getColor());
					ds.setUnderlineText(false);
				}
			}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new AbsoluteSizeSpan(holder.getTextSize(), true), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// The whole builder is set again each time, so earlier segments keep their spans.
		setText(builder);
	}

	/**
	 * 清空所有段，序号从 0 重新开始。
	 */
	public void clear() {
		builder = new SpannableStringBuilder();
		count = 0;
		setText("");
	}
}
