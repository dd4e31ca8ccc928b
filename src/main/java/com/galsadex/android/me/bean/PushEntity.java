/*
 * Wraps one PushBead under the name additional; toString shows it through PushBead's own toString.
 */
package com.galsadex.android.me.bean;

public class PushEntity {
	private PushBead additional;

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
