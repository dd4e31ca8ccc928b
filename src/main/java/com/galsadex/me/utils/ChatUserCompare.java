/*
 * Sorts a ChatInfo list in place by tag, highest first, and returns the same list object.
 */
package com.galsadex.me.utils;

import com.galsadex.me.bean.ChatInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatUserCompare {

    public static List<ChatInfo> sort(List<ChatInfo> users) {
        Collections.sort(users, new Comparator<ChatInfo>() {

            @Override
            public int compare(ChatInfo lhs, ChatInfo rhs) {
                // 按tag降序排列
                return lhs.getTag() > rhs.getTag() ? -1 : (lhs.getTag() == rhs.getTag() ? 0 : 1);
            }
        });
        return users;
    }
}
