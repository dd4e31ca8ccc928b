/*
 * Builds styled text in which the first occurrence of highlightStr inside wholeStr is colored, not
 * underlined and clickable. Construct it, call fillColor, then getResult. fillColor returns this
 * for chaining, or null when either string is empty or there is no match. getResult stays null
 * until a fillColor call succeeds.
 */
package com.galsadex.me.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 这是一个修改字符串颜色的工具类，
 * 匹配字符串在指定字符串中的位置并高亮显示
 */
public class ChangeTextColo {
    private Context mContext;
    private String wholeStr; //匹配字符串
    private String highlightStr; //需要先查找的字符高亮串
    private int color; //要改变的颜色
    /**
     * start and end hold the match offsets and are set only by fillColor.
     */
    private int start = 0;
    private int end = 0;
    private SpannableStringBuilder spBuilder; //需要改变颜色的span串

    /**
     * @param context
     * @param wholeStr 全部的字符
     * @param highlightStr   需要全部字符串中高亮显示
     * @param color  设置的颜色
     */
    public ChangeTextColo(Context context, String wholeStr, String highlightStr, int color) {
        this.mContext = context;
        this.wholeStr = wholeStr;
        this.highlightStr = highlightStr;
        this.color = color;
    }

    public ChangeTextColo fillColor() {
        if (TextUtils.isEmpty(wholeStr) || TextUtils.isEmpty(highlightStr))
            return null;
        if (wholeStr.contains(highlightStr)) {
            //获取截取字符串内面起始位置和结束位置
            start = wholeStr.indexOf(highlightStr);
            end = start + highlightStr.length();
            spBuilder = new SpannableStringBuilder(wholeStr);
            // The constructor's color is treated as a color resource id and is replaced in the
            // field by the resolved color value.
            color = mContext.getResources().getColor(color);
            // With EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of the range is not
            // covered by the span.
            spBuilder.setSpan(new TextChangeClicked(color), start,
                    end,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            return null;
        }
        return this;
    }

    /**
     * 获取处理后的spannable串
     *
     * @return
     */
    public SpannableStringBuilder getResult() {

        if (spBuilder != null)
            return spBuilder;
        return null;
    }

    //点击字体进行的操作
    class TextChangeClicked extends ClickableSpan {

        private int color;

        public TextChangeClicked(int color) {
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The superclass applies the default link color and underline. The two lines after it
            // override both.
            super.updateDrawState(ds);
            ds.setColor(color);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            MyToastUtils.showToast(mContext, "你成功了。。。。。。。。。。。。");
        }
    }

}
