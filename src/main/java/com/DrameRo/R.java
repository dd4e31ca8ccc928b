package com.DrameRo;

/**
 * AUTO-GENERATED FILE. DO NOT MODIFY.
 *
 */
public final class R {
    /**
     * Style
     */
    public static final class style {
        public static final int AppBaseTheme = 0x7f0a000c;
        public static final int AppTheme = 0x7f0a0038;
    }

    /**
     * String
     */
    public static final class string {
        public static final int app_name = 0x7f07002e;
        public static final int hello_world = 0x7f070067;
        public static final int menu_settings = 0x7f07008b;
    }
}
