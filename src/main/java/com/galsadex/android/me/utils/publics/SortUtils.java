/*
 * Sorts chat entities in place by message time, newest first, and returns the same list object
 * that was passed in.
 */
package com.galsadex.android.me.utils.publics;

import com.galsadex.android.me.bean.ChatDBEntity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortUtils {
    public static List<ChatDBEntity> chatListSort(List<ChatDBEntity> list) {
        // 按消息时间排序, 最新的在前
        Collections.sort(list, new Comparator<ChatDBEntity>() {
            // Gives descending order: times 5, 9, 7 become 9, 7, 5. Equal times return 0, and
            // Collections.sort keeps such entries in their prior order.
            public int compare(ChatDBEntity o1, ChatDBEntity o2) {
                if (o1.getMsgtime() > o2.getMsgtime()) {
                    return -1;
                } else if (o1.getMsgtime() == o2.getMsgtime()) {
                    return 0;
                } else if (o1.getMsgtime() < o2.getMsgtime()) {
                    return 1;
                }
                return 0;
            }
        });
        return list;
    }
}
