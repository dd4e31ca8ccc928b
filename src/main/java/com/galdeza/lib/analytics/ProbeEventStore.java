/*
 * Keeps a lazily created singleton that appends each event as eventId_runtime to one string in
 * SharedPreferences under Config.PROBE_SP_TAG, with entries separated by '|'. The helper comes
 * from Config's context when the singleton is first created, so Config.init should have run by
 * then.
 */
package com.galdeza.lib.analytics;

import android.text.TextUtils;

import com.galdeza.libs.util.Config;
import com.galdeza.libs.util.SharedPreferencesHelper;

/**
 * 数据缓存
 **/
public class ProbeEventStore {

    private static ProbeEventStore instance;

    private SharedPreferencesHelper preferences;

    static ProbeEventStore getInstance() {
        if (instance == null) {
            instance = new ProbeEventStore();
        }
        return instance;
    }

    private ProbeEventStore() {
        preferences = SharedPreferencesHelper.getInstance(Config.getContext());
    }

    void recordEvent(String eventId, long runTime) {
        if (preferences != null) {
            String value = preferences.getValue(Config.PROBE_SP_TAG);
            // With a stored "a_0", event "b" with runtime 5 gives "a_0|b_5". With an empty stored
            // value the result is just "b_5".
            value = value + (TextUtils.isEmpty(value) ? "" : "|") + eventId
                    + "_" + runTime;
            preferences.setValue(Config.PROBE_SP_TAG, value);
        }
    }
}
