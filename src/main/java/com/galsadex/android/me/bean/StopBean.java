/*
 * Extends BaseBean with three int counters, audienceNowNum, audienceTotalNum and meTotal, which
 * read 0 until set.
 */
package com.galsadex.android.me.bean;

public class StopBean extends BaseBean{

	private int audienceNowNum;
	private int audienceTotalNum;
	private int meTotal;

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
	 * Prints only this class's three counters and nothing inherited from BaseBean, e.g. StopBean
	 * [audienceNowNum=3, audienceTotalNum=10, meTotal=0].
	 */
	@Override
	public String toString() {
		return "StopBean [audienceNowNum=" + audienceNowNum
				+ ", audienceTotalNum=" + audienceTotalNum + ", meTotal="
				+ meTotal + "]";
	}

	
	
}
