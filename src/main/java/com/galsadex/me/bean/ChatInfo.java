/*
 * Stores one chat message as a row of the ChatInfo table through xUtils DB annotations, one column
 * per field, with _id as the key. Three constructors cover a full row, a message without its key,
 * type, date, state and tag, and a state-only object. Getters and setters read and write the
 * fields directly.
 */
package com.galsadex.me.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "ChatInfo")
public class ChatInfo {

	/**
	 * _id is the table key; the six-argument and state-only constructors leave it at 0.
	 */
	@Id(column = "_id")
	@Column(column = "_id")
	private long _id;
	@Column(column = "name")
	private String name;
	@Column(column = "message")
	private String message;
	@Column(column = "type")
	private int type;
	@Column(column = "date")
	private long date;
	@Column(column = "state")
	private int state;
	@Column(column = "userid")
	private String userid;
	@Column(column = "bitUrl")
	private String bitUrl;
	@Column(column = "sex")
	private String sex;
	@Column(column = "grade")
	private String grade;

	/**
	 * tag is an ordinary long column, separate from both _id and date.
	 */
	@Column(column = "tag")
	private long tag;


	public ChatInfo() {

	}

	public void setState(int state) {
		this.state = state;
	}

	public long get_id() {
		return _id;
	}

	public String getName() {
		return name;
	}

	public String getMessage() {
		return message;
	}

	public int getState() {
		return state;
	}

	public String getUserid() {
		return userid;
	}

	public String getBitUrl() {
		return bitUrl;
	}

	public int getType() {
		return type;
	}

	public long getDate() {
		return date;
	}

	public String getSex() {
		return sex;
	}

	public String getGrade() {
		return grade;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setBitUrl(String bitUrl) {
		this.bitUrl = bitUrl;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public long getTag() {
		return tag;
	}

	public void setTag(long tag) {
		this.tag = tag;
	}

	/**
	 * The parameter order differs from the field order (state comes before userid, and date comes
	 * after bitUrl), so callers must follow this signature, not the field list.
	 */
	public ChatInfo(long _id, String name, String message, int type, int state, String userid, String bitUrl,
			long date, String sex, String grade, long tag) {
		super();
		this._id = _id;
		this.name = name;
		this.message = message;
		this.type = type;
		this.date = date;
		this.state = state;
		this.userid = userid;
		this.bitUrl = bitUrl;
		this.sex = sex;
		this.grade = grade;
		this.tag = tag;
	}

	/**
	 * type, date, state and tag stay 0 here.
	 */
	public ChatInfo(String name, String message, String userid, String bitUrl, String sex, String grade) {
		super();
		this.name = name;
		this.message = message;
		this.userid = userid;
		this.bitUrl = bitUrl;
		this.sex = sex;
		this.grade = grade;
	}

	/**
	 * Every other field stays null or 0.
	 */
	public ChatInfo(int state) {
		super();
		this.state = state;
	}

}
