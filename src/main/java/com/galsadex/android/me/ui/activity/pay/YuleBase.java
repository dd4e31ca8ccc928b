/*
 * Holds the parsed program-list response: the list of Banner rows and the error code that decides
 * whether YuLeFragment uses them.
 */
package com.galsadex.android.me.ui.activity.pay;

import java.util.List;

public class YuleBase {

    private List<Banner> programs;

    /**
     * Kept as a string, so callers compare it with text such as "0".
     */
    private String errorCode;

    public List<Banner> getPrograms() {
        return programs;
    }

    public void setPrograms(List<Banner> programs) {
        this.programs = programs;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public YuleBase(List<Banner> programs, String errorCode) {
        this.programs = programs;
        this.errorCode = errorCode;
    }

    public YuleBase() {
    }
}
