/*
 * Holds three int counters bound by fastjson to the keys meTotal, audienceTotalNum and
 * audienceNowNum; a missing key leaves 0, and no value is checked.
 */
package com.galsadex.me.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class StopBean extends BaseBean{
	@JSONField(name = "meTotal")
	private int meTotal;
	@JSONField(name = "audienceTotalNum")
	private int audienceTotalNum;//观看总人数
	@JSONField(name = "audienceNowNum")
	private int audienceNowNum;
	public int getAudienceNowNum() {
		return audienceNowNum;
	}
	public void setAudienceNowNum(int audienceNowNum) {
		this.audienceNowNum = audienceNowNum;
	}
	public int getAudienceTotalNum() {
		return audienceTotalNum;
	}
	public void setAudienceTotalNum(int audienceTotalNum) {
		this.audienceTotalNum = audienceTotalNum;
	}
	public int getMeTotal() {
		return meTotal;
	}
	public void setMeTotal(int meTotal) {
		this.meTotal = meTotal;
	}
	/**
	 * Lists audienceNowNum, audienceTotalNum and meTotal in that order, the reverse of their
	 * declarations.
	 */
	@Override
	public String toString() {
		return "StopBean [audienceNowNum=" + audienceNowNum + ", audienceTotalNum=" + audienceTotalNum + ", meTotal="
				+ meTotal + "]";
	}
	
}
