/*
 * Maps one chat row to the xUtils database table ChatDBEntity, with each field bound to a
 * same-named column and _id as the primary key. A row is built in one of three ways: field by
 * field, from a ChatMessageBean plus direction and status codes, or partially with the remaining
 * fields left at Java defaults. Rows are read back through getters. The class also implements
 * Serializable with a fixed serialVersionUID.
 */
package com.galsadex.android.me.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "ChatDBEntity")
public class ChatDBEntity implements Serializable {

	/**
	 * _id is both a column and the table's id; constructors that do not set it leave it at 0.
	 */
	@Column(column = "_id")
	@Id(column = "_id")
	private long _id;
	@Column(column = "userid")
	private int userid;
	@Column(column = "name")
	private String name;
	@Column(column = "sex")
	private String sex;
	@Column(column = "level")
	private String level;
	@Column(column = "avatar")
	private String avatar;
	@Column(column = "message")
	private String message;
	@Column(column = "who")
	private int who;
	@Column(column = "msgtime")
	private long msgtime;
	@Column(column = "status")
	private int status;

	private static final long serialVersionUID = 1L;

	/**
	 * Leaves every field at its default: zero for numbers and null for strings.
	 */
	public ChatDBEntity() {
		super();
	}

	/**
	 * @param name
	 *            姓名
	 * @param who
	 *            发送还是收
	 * @param status
	 *            发送成功
	 */
	public ChatDBEntity(long _id, int userid, String name, String sex,
			String level, String avatar, String message, int who, int status,
			long msgtime) {
		super();
		this._id = _id;
		this.userid = userid;
		this.name = name;
		this.sex = sex;
		this.level = level;
		this.avatar = avatar;
		this.message = message;
		this.who = who;
		this.status = status;
		this.msgtime = msgtime;
	}

	/**
	 * Copies the sender's name, id, avatar, sex and level from msg.getUserInfo(), which must not
	 * be null, takes the body from msg and sets _id to 0. The time comes from
	 * System.currentTimeMillis() at this call, not from msg's own msgTime.
	 */
	public ChatDBEntity(ChatMessageBean msg, int who, int status) {
		_id = 0;
		UserEntity user = msg.getUserInfo();
		name = user.getUserName();
		userid = user.getUserId();
		avatar = user.getAvatar();
		sex = user.getSex();
		level = user.getLevel();
		this.message = msg.getMsgBody();
		msgtime = System.currentTimeMillis();
		this.who = who;
		this.status = status;
	}

	/**
	 * Partial constructor: _id, who, status and msgtime stay 0.
	 */
	public ChatDBEntity(String name, String message, int userid, String avatar,
			String sex, String level) {
		super();
		this.name = name;
		this.message = message;
		this.userid = userid;
		this.avatar = avatar;
		this.sex = sex;
		this.level = level;
	}

	/**
	 * Only status is set; every other field keeps its default of 0 or null.
	 */
	public ChatDBEntity(int status) {
		super();
		this.status = status;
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

	public int getWho() {
		return who;
	}

	public long getMsgtime() {
		return msgtime;
	}

	public int getStatus() {
		return status;
	}

	public int getUserid() {
		return userid;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getSex() {
		return sex;
	}

	public String getLevel() {
		return level;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setWho(int who) {
		this.who = who;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setMsgtime(long msgtime) {
		this.msgtime = msgtime;
	}

	/**
	 * Includes all ten persisted fields, so it can log a row before or after a database round
	 * trip.
	 */
	@Override
	public String toString() {
		return "ChatDBEntity [_id=" + _id + ", userid=" + userid + ", name="
				+ name + ", sex=" + sex + ", level=" + level + ", avatar="
				+ avatar + ", message=" + message + ", who=" + who
				+ ", status=" + status + ", msgtime=" + msgtime + "]";
	}

}
