/*
 * Immutable pair of a gift id and a count, set once in the constructor and exposed only through
 * getters.
 */
package com.galsadex.android.me.bean;

public class GiftEvent {
    private int giftId;
    private int giftNums;

    public GiftEvent(int giftId, int giftNums){
        this.giftId = giftId;
        this.giftNums = giftNums;
    }
    public int getGiftId(){
        return giftId;
    }
    public int getGiftNums(){
        return giftNums;
    }
}
