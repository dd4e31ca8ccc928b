/*
 * Holds the shared constants and host selection for the URL builders that extend this class. Each
 * type constant names the path segment of one API group, and GetBaseHost picks the host root.
 */
package com.galsadex.android.me.api;

import com.galsadex.android.me.MainApplication;

public class BaseApiBean {
  public static final String APIType_User = "user";
  public static final String APIType_Live = "live";
  public static final String APIType_gift = "gift";
  public static final String APIType_red = "redEnvelop";
  public static final String APIType_Total = "";
 public static final String APIType_chat="chat";
  public static String Base_HOST = "http://192.168.1.48:8080/api";

  /**
   * Each call rewrites the static Base_HOST from MainApplication.IS_DEBUG. Code that reads the
   * field directly before the first call sees its initial value.
   */
  public static String GetBaseHost() {
    if(MainApplication.IS_DEBUG){
      Base_HOST="https://demo.app.example/api/";
    }else{
      Base_HOST="https://api.app.example/";
    }
    return Base_HOST;
  }
}
