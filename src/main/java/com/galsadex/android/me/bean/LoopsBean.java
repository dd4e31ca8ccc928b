/*
 * Extends BaseBean with a list of LoopsEntity items, which stays null until setList stores one.
 */
package com.galsadex.android.me.bean;

import java.util.List;

public class LoopsBean extends BaseBean {

    private static final long serialVersionUID = 1L;
    private List<LoopsEntity> list;

    public List<LoopsEntity> getList() {
        return list;
    }

    public void setList(List<LoopsEntity> list) {
        this.list = list;
    }
}
