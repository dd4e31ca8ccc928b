/*
 * Fills profile widgets: one method picks a gender icon and the other shows the experience text
 * with a level badge worked out from it through LevelUtils.
 */
package com.galsadex.android.me.utils.viewutil;

import android.widget.ImageView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.utils.publics.StringUtils;

/**
 * 个人信息 展示
 */
public class SetInfoUtil {

    /**
     * @param sex   性别 male，female
     * @param sex_v  男、女显示对应图片
     */
    public static void SetSexImage(String sex,ImageView sex_v){
        // Appending "" turns a null sex into the text "null", so null does not throw here; any
        // value other than "male" in any case, null included, shows the woman icon.
        if ("male".equalsIgnoreCase(sex+"")) {
            sex_v.setImageResource(R.drawable.user_man);
        } else {
            sex_v.setImageResource(R.drawable.user_woman);
        }
    }

    /**
     * 经验等级
     * @param exp
     * @param level_v
     * @param level_tv
     */
    public static void SetLevel(String exp,ImageView level_v,TextView level_tv){
        // When exp is null the label shows "1" and the badge image is left as it was.
        if (exp != null) {
            level_tv.setText(exp + "");
            level_v.setImageResource(LevelUtils.isLevel(StringUtils.LevelInt(exp)));
        } else {
            level_tv.setText("1");
        }
    }
}
