/*
 * Maps the JSON key additional onto a PushBead; toString prints it through PushBead's own
 * toString.
 */
package com.galsadex.me.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class PushEntity {
	@JSONField(name = "additional")
	private PushBead  additional;

	public PushBead getAdditional() {
		return additional;
	}

	public void setAdditional(PushBead additional) {
		this.additional = additional;
	}

	@Override
	public String toString() {
		return "PushEntity [additional=" + additional + "]";
	}
	
	
}
