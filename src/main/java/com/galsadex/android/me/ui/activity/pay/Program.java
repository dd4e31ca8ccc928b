/*
 * Serializable holder for one video entry's metadata and playback addresses, where the MP4 address
 * can be derived from the M3U8 one by text replacement.
 */
package com.galsadex.android.me.ui.activity.pay;

import java.io.Serializable;

public class Program implements Serializable{

    private static final long serialVersionUID = 1L;

    protected int id;//视频ID
    protected String title;//视频标题
    protected int cid;//栏目ID
    protected String cname;//栏目名称
    protected String length;//长度
    protected String pubdate;//上线时间
    protected String image;//封面
    protected String description;//简介
    protected String viewed;//观看次数
    protected float rating;//打分
    protected String m3u8;//m3u8地址
    protected String mp4;//mp4地址
    protected float point;
    /**
     * Defaults to false; the no-argument constructor leaves every other field at its Java default,
     * such as null strings and zero ids.
     */
    protected boolean live=false;

    public  Program(){
    	
    }
    /**
     * A null m3u8 is stored as an empty string. mp4 is derived by replacing every "m3u8" in it
     * with "mp4", so "video/a.m3u8" becomes "video/a.mp4". cid and cname are not set here.
     */
    public Program(Integer id, String title, String length, String pubdate,
    		String image, String description, String viewed, float rating,
    		String m3u8, float point,boolean live) {
    	if(m3u8==null){
			m3u8="";
		}
    	this.id = id;
    	this.title = title;
    	this.length = length;
    	this.pubdate = pubdate;
    	this.image = image;
    	this.description = description;
    	this.viewed = viewed;
    	this.rating = rating;
    	this.m3u8 = m3u8;
    	this.mp4 = m3u8.replace("m3u8","mp4");
    	this.point = point;
    	this.live = live;
	}
    /**
     * Unboxes its argument, so passing null throws NullPointerException; setId and setCid behave
     * the same way.
     */
    public void setLive(Boolean live) {
    	this.live = live;
    }
    public Boolean getLive() {
        return this.live;
    }
    public Integer getId() {
        return id;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public Integer getCid() {
        return cid;
    }
    public void setCid(Integer cid) {
        this.cid = cid;
    }
    public String getCname() {
        return cname;
    }
    public void setCname(String cname) {
        this.cname = cname;
    }
    public String getLength() {
        return length;
    }
    public void setLength(String length) {
        this.length = length;
    }
    public String getPubdate() {
        return pubdate;
    }
    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }
    public String getImage() {
        return image;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public String getViewed() {
        return viewed;
    }
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
    public void setViewed(String viewed) {
        this.viewed = viewed;
    }
    public float getRating() {
        return rating;
    }
    public void setRating(float rating) {
        this.rating = rating;
    }
    public String getM3u8() {
    	// Normalises a null address to an empty string and stores it, so callers never get null
    	// back.
    	if(m3u8==null){
    		m3u8="";
    	}
        return m3u8;
    }
    public void setM3u8(String m3u8) {
    		this.m3u8=m3u8;
    }
   public void setMp4(String mp4) {
    	this.mp4 = mp4;
    }
    public String getMp4() {
    	// A null or empty mp4 is rebuilt from getM3u8 and stored, so an empty M3U8 address yields
    	// an empty MP4 one. A non-empty value from setMp4 is returned as is.
    	if(mp4==null || mp4.length()<=0){
	    	mp4 = getM3u8().replace("m3u8","mp4");
    	}
        return mp4;
    }
	public float getPoint() {
		return point;
	}
	public void setPoint(float point) {
		this.point = point;
	}
}
