/*
 * Declares ten void callbacks that a live-viewing screen implements so other code can refresh its
 * messages, counts and header, and handle users by entity or id.
 */
package com.galsadex.android.me.bean;

public interface SeeLiveView {

   public void   notifyMsg();
   public void   notifyMetang();
   public void   notifyNums();
   public void   initHeadView();
   public void   SetOwnerInfo();
   public void   AddAddTent(UserEntity user);
   public void DeleAddtent(String id);
   public void IsAddtent(String addtent);
   public void softKeyB();
   public void showEdit(boolean b);

}
