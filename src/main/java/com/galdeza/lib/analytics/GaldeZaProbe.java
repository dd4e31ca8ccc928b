/*
 * Records analytics events by ID. onEvent stores a zero duration at once, while onEventBegin and
 * onEventEnd pair up through a static map of start times in whole seconds. When the end call
 * arrives, the elapsed seconds are stored. Every record goes to ProbeEventStore, and empty IDs are
 * logged and dropped.
 */
package com.galdeza.lib.analytics;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据统计
 **/
public class GaldeZaProbe {

    private static final String TAG = "GaldeZaProbe";
    //用于带时间的事件的统计（时间开始）
    private static Map<String, Long> map = new HashMap<String, Long>();

    /**
     * 数据统计-事件开始
     *
     * @param eventId 事件ID
     */
    public static void onEventBegin(String eventId) {
        // A second begin for an ID that is already running is ignored, so the earliest start time
        // wins.
        if (check(eventId) && !map.containsKey(eventId)) {
            map.put(eventId, System.currentTimeMillis() / 1000);
        }

    }

    /**
     * 数据统计-事件结束
     *
     * @param eventId 事件ID
     */
    public static void onEventEnd(String eventId) {
        if (check(eventId) && map.containsKey(eventId)) {
            long endTime = System.currentTimeMillis() / 1000;
            // Removing the entry means a later end without a new begin records nothing. For
            // example, a begin at 100 s and an end at 105 s store a runtime of 5.
            long startTime = map.remove(eventId);
            ProbeEventStore.getInstance().recordEvent(eventId, endTime - startTime);
        }
    }

    /**
     * 数据统计
     *
     * @param eventId 事件ID
     */
    public static void onEvent(String eventId) {
        if (check(eventId)) {
            ProbeEventStore.getInstance().recordEvent(eventId, 0);
        }
    }

    private static boolean check(String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            Log.e(TAG, "Probe eventid is null.");
            return false;
        }
        return true;
    }
}
