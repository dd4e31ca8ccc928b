/*
 * Integer codes from 1000 to 1004 that select the share target in ShareUtils.
 */
package com.galsadex.me.utils;

public class TypeUtils {
    public static  int QQUSERSHAR=1000;
    public static  int QQHOOMRSHAR=1001;
    public static  int WXUSERSHAR=1002;
    public static  int WXROOMSHAR=1003;
    public static  int WBROOMSHAR=1004;

}
