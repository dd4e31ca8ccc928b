/*
 * Serializable holder for one entry's string key, value, URL and extra data plus three integer
 * fields. Each field is reachable only through its own getter and setter, with no checks and no
 * defaults beyond Java's null and zero.
 */
package com.galsadex.android.me.bean;

import java.io.Serializable;

public class BannerEntity implements Serializable {
    private String additionData;
    private String conKey;
    private String conUrl;
    private String conValue;
    /**
     * Kept as an int rather than a boolean, so the setter accepts any value and callers decide
     * what each value means.
     */
    private int enabled;
    private int fmid;
    private int type;

    public String getConUrl() {
        return conUrl;
    }

    public void setConUrl(String conUrl) {
        this.conUrl = conUrl;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getFmid() {
        return fmid;
    }

    public void setFmid(int fmid) {
        this.fmid = fmid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAdditionData() {
        return additionData;
    }

    public void setAdditionData(String additionData) {
        this.additionData = additionData;
    }

    public String getConKey() {
        return conKey;
    }

    public void setConKey(String conKey) {
        this.conKey = conKey;
    }

    public String getConValue() {
        return conValue;
    }

    public void setConValue(String conValue) {
        this.conValue = conValue;
    }
}
