// Stand-in for the QQ SDK (not served by a registry): request code of the login result.
package com.tencent.connect.common;

public class Constants {
    public static final int REQUEST_LOGIN = 11101;
}
