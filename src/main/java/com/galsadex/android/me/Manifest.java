/*
 * Declares permission name strings as constants in a nested permission class.
 */
package com.galsadex.android.me;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.galsadex.android.me.permission.JPUSH_MESSAGE";
        public static final String plus = "getui.permission.GetuiService.com.ivt.plus";
    }
}
