/*
 * Extends BaseBean with one AnchorInfoEntity, kept under the name checkInfoList and read or
 * written through a plain getter and setter.
 */
package com.galsadex.android.me.bean;

public class AnchorInfoBean extends BaseBean {
    private AnchorInfoEntity checkInfoList;

    public AnchorInfoEntity getCheckInfoList() {
        return checkInfoList;
    }

    public void setCheckInfoList(AnchorInfoEntity checkInfoList) {
        this.checkInfoList = checkInfoList;
    }
}
