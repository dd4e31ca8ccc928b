package com.galsadex.android.me.utils.emoji;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsadex.android.me.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 表情工具类. The faces are Unicode emoji, so a message carries them as plain text and shows
 * them as they are. Each pager page holds columns x rows cells: the faces, then a delete key.
 */
public class ExpressionUtil {

    /**
     * 表情 (code points)
     */
    private static final int[] FACES = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609,
            0x1F60A, 0x1F60B, 0x1F60E, 0x1F60D, 0x1F618, 0x1F617, 0x1F619, 0x1F61A,
            0x1F642, 0x1F610, 0x1F611, 0x1F636, 0x1F60F, 0x1F623, 0x1F625, 0x1F62E,
            0x1F62F, 0x1F62A, 0x1F62B, 0x1F634, 0x1F60C, 0x1F61B, 0x1F61C, 0x1F61D,
            0x1F612, 0x1F613, 0x1F614, 0x1F615, 0x1F632, 0x1F616, 0x1F61E, 0x1F61F,
            0x1F624, 0x1F622, 0x1F62D, 0x1F626, 0x1F627, 0x1F628, 0x1F629, 0x1F62C,
            0x1F630, 0x1F631, 0x1F633, 0x1F635, 0x1F621, 0x1F620, 0x1F637, 0x1F607,
            0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F, 0x1F4AA, 0x2764, 0x1F494, 0x1F339,
            0x1F381, 0x1F389, 0x1F388, 0x1F31F, 0x1F525, 0x1F4AF
    };

    /**
     * 初始化表情列表
     */
    public static List<String> initStaticFaces(Context context) {
        List<String> faces = new ArrayList<String>();
        for (int code : FACES) {
            faces.add(new String(Character.toChars(code)));
        }
        return faces;
    }

    /**
     * 表情的页数: every page keeps its last cell for the delete key.
     */
    public static int getPagerCount(int count, int columns, int rows) {
        int pageSize = columns * rows - 1;
        return count % pageSize == 0 ? count / pageSize : count / pageSize + 1;
    }

    /**
     * 表情页: a grid of the faces of page position plus the delete key. A tap on a face puts it at
     * the cursor of edit; the delete key removes the character (or face) before the cursor.
     */
    public static View viewPagerItem(Context context, int position, List<String> staticFacesList, int columns, int rows, final EditText edit) {
        final int pageSize = columns * rows - 1;
        int start = position * pageSize;
        int end = Math.min(start + pageSize, staticFacesList.size());
        final List<String> faces = new ArrayList<String>(staticFacesList.subList(start, end));
        GridView gridView = new GridView(context);
        gridView.setNumColumns(columns);
        gridView.setGravity(Gravity.CENTER);
        gridView.setSelector(android.R.color.transparent);
        gridView.setAdapter(new FaceAdapter(context, faces, pageSize));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                Editable text = edit.getText();
                int cursor = edit.getSelectionStart();
                if (cursor < 0) {
                    cursor = text.length();
                }
                if (index < faces.size()) {
                    text.insert(cursor, faces.get(index));
                } else if (index == pageSize && cursor > 0) {
                    // 删除光标前的一个字符或表情
                    int before = Character.offsetByCodePoints(text, cursor, -1);
                    text.delete(before, cursor);
                }
            }
        });
        return gridView;
    }

    /**
     * 把消息文字转换成显示的内容. The faces are Unicode text already, so the message is shown as
     * it is; a null message shows nothing.
     */
    public static SpannableStringBuilder prase(Context context, TextView textView, String message) {
        return new SpannableStringBuilder(message == null ? "" : message);
    }

    /**
     * Cells of one page: the faces, empty cells, and the delete key in the last cell.
     */
    static class FaceAdapter extends BaseAdapter {
        private Context context;
        private List<String> faces;
        private int pageSize;

        FaceAdapter(Context context, List<String> faces, int pageSize) {
            this.context = context;
            this.faces = faces;
            this.pageSize = pageSize;
        }

        @Override
        public int getCount() {
            return pageSize + 1;
        }

        @Override
        public Object getItem(int position) {
            return position < faces.size() ? faces.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = (int) (36 * context.getResources().getDisplayMetrics().density);
            if (position == pageSize) {
                ImageView delete = new ImageView(context);
                delete.setImageResource(R.drawable.ic_delete);
                delete.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                delete.setLayoutParams(new AdapterView.LayoutParams(size, size));
                return delete;
            }
            TextView face = new TextView(context);
            face.setGravity(Gravity.CENTER);
            face.setTextSize(22);
            face.setLayoutParams(new AdapterView.LayoutParams(size, size));
            face.setText(position < faces.size() ? faces.get(position) : "");
            return face;
        }
    }
}
