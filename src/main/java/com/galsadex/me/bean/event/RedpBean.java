/*
 * Carries three strings, redid, from and bitmapUrl, that the only constructor sets together; each
 * can be replaced afterwards through its setter, and no value is checked, so nulls pass through.
 */
package com.galsadex.me.bean.event;

public class RedpBean {
	private String redid;
	private String from;
	private String bitmapUrl;
	public String getRedid() {
		return redid;
	}
	public void setRedid(String redid) {
		this.redid = redid;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getBitmapUrl() {
		return bitmapUrl;
	}
	public void setBitmapUrl(String bitmapUrl) {
		this.bitmapUrl = bitmapUrl;
	}
	public RedpBean(String redid, String from, String bitmapUrl) {
		this.redid = redid;
		this.from = from;
		this.bitmapUrl = bitmapUrl;
	}
	
	
	

}
