/*
 * Serializable element type that declares no fields besides its serialVersionUID.
 */
package com.galsadex.android.me.bean;

import java.io.Serializable;

/**
 * 黑名单中的一项（BlackBean.list 的元素）。
 */
public class BlackUserBean implements Serializable {
	private static final long serialVersionUID = 1L;

}
