/*
 * Wraps a BaseBean response whose JSON list key fastjson maps into a list of LoopsEntity entries.
 */
package com.galsadex.me.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class LoopsBean extends BaseBean {
    @JSONField(name = "list")
    private List<LoopsEntity> list;

    public List<LoopsEntity> getList() {
        return list;
    }

    public void setList(List<LoopsEntity> list) {
        this.list = list;
    }
}
