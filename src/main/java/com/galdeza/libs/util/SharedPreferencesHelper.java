package com.galdeza.libs.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store of the SDK, one preferences file shared by the whole app.
 */
public class SharedPreferencesHelper {

    private static final String SP_NAME = "galdeza_sdk";

    private static SharedPreferencesHelper instance;

    private SharedPreferences preferences;

    private SharedPreferencesHelper(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null while there is no context and no instance yet.
     */
    public static synchronized SharedPreferencesHelper getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new SharedPreferencesHelper(context);
        }
        return instance;
    }

    /**
     * "" when the key is not stored.
     */
    public String getValue(String key) {
        return preferences.getString(key, "");
    }

    public void setValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
