/*
 * Serializable, read-only holder of an anchor's verification state and rejection reason, exposed
 * through getters only.
 */
package com.galsadex.android.me.bean;

import java.io.Serializable;

/**
 * 主播认证信息。isChecked：0 未通过（reason 为原因），1 已通过，2 审核中。
 */
public class AnchorInfoEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private int isChecked;
	private String reason;

	public int getIsChecked() {
		return isChecked;
	}

	public String getReason() {
		return reason;
	}
}
