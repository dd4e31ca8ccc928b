/*
 * Extends BaseBean with a list of BlackUserBean entries; the list is null until setList is called
 * and is stored exactly as passed.
 */
package com.galsadex.android.me.bean;

import java.util.List;

/**
 * 黑名单
 */

public class BlackBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    private List<BlackUserBean> list;

    public List<BlackUserBean> getList() {
        return list;
    }

    public void setList(List<BlackUserBean> list) {
        this.list = list;
    }
}
