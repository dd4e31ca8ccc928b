/*
 * Mutable event object pairing an int code with an untyped payload; receivers must check code
 * before they cast other.
 */
package com.galsadex.android.me.bean.evenbus;

/**
 * EventBus 事件：code 区分事件类型，other 携带附加数据（String、ChatDBEntity、ChatMessageBean……）。
 */
public class CodeBean {
	private int code;
	private Object other;

	/**
	 * Leaves code at 0 and other null.
	 */
	public CodeBean() {
	}

	public CodeBean(int code) {
		this.code = code;
	}

	public CodeBean(int code, Object other) {
		this.code = code;
		this.other = other;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Object getOther() {
		return other;
	}

	public void setOther(Object other) {
		this.other = other;
	}
}
