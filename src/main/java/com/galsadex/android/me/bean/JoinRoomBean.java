/*
 * Extends BaseBean with a JoinRoomEntity and two counts.
 */
package com.galsadex.android.me.bean;

public class JoinRoomBean extends BaseBean {
   private JoinRoomEntity data;
   /**
    * Boxed Long, so both counts may be null; unboxing a null into a long throws
    * NullPointerException.
    */
   private Long audienceTotalNum;
   private Long meTotal;

   public JoinRoomEntity getData() {
      return data;
   }

   public void setData(JoinRoomEntity data) {
      this.data = data;
   }

   public Long getAudienceTotalNum() {
      return audienceTotalNum;
   }

   public void setAudienceTotalNum(Long audienceTotalNum) {
      this.audienceTotalNum = audienceTotalNum;
   }

   public Long getMeTotal() {
      return meTotal;
   }

   public void setMeTotal(Long meTotal) {
      this.meTotal = meTotal;
   }
}
