/*
 * Debounces taps by comparing the current time with one last-click timestamp shared by all three
 * checks, which use windows of 800, 400 and 1000 ms.
 */
package com.galsadex.android.me.utils.publics;

public class ClickUtil {

	private static long lastClickTime = 0;  
    public static boolean isFastDoubleClick() {  
        long time = System.currentTimeMillis();   
        long timeD = time - lastClickTime;  
        // A call 500 ms after the last accepted click returns true here and leaves the timestamp
        // unchanged. Only accepted clicks move the window, whichever of the three methods accepted
        // them.
        if ( 0 < timeD && timeD < 800) {     
            return true;     
        }     
        lastClickTime = time;     
        return false;     
    }
    public static boolean isGiftDoubleClick(){
      long time = System.currentTimeMillis();
      long timeD = time - lastClickTime;
      if (0 < timeD && timeD < 400){
      	  return true;
      }
      
      lastClickTime = time;
  	  return false;
    }
    public static boolean isSeeGiftDoubleClick(){
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000){
        	  return true;
        }
        
        lastClickTime = time;
    	  return false;
      }
}
