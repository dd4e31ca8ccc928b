/*
 * Wraps a BaseBean response whose JSON list key fastjson maps into a list of BlackUserBean
 * entries.
 */
package com.galsadex.me.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BlackBean extends BaseBean {
    @JSONField(name = "list")
    private List<BlackUserBean> list;

    public List<BlackUserBean> getList() {
        return list;
    }

    public void setList(List<BlackUserBean> list) {
        this.list = list;
    }
}
