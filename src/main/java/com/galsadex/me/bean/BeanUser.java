/*
 * Holds one chat line: sender, optional added name, message text, color string, level, sex and
 * newlevel. The fields are filled by two constructors and read through getters, with setters only
 * for sex, newlevel and level.
 */
package com.galsadex.me.bean;

public class BeanUser {
	private int id;
	private String user;
	private String addName;
	private String mesg;
	private String color;
	private String sex;
	/**
	 * level has no getter of its own name; getGrade and setGrade read and write it.
	 */
	private String level;
	private String newlevel;

	public String getNewlevel() {
		return newlevel;
	}

	public void setNewlevel(String newlevel) {
		this.newlevel = newlevel;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * This constructor leaves sex and newlevel null.
	 */
	public BeanUser(int id, String user, String addName, String mesg, String color, String level) {
		super();
		this.id = id;
		this.user = user;
		this.addName = addName;
		this.mesg = mesg;
		this.color = color;
		this.level = level;
	}

	public BeanUser(int id, String user, String addName, String mesg, String color, String level, String sex,String newlevel) {
		super();
		this.id = id;
		this.user = user;
		this.addName = addName;
		this.mesg = mesg;
		this.color = color;
		this.sex = sex;
		this.level = level;
		this.newlevel=newlevel;
	}

	public String getUser() {
		return user;
	}

	public String getAddName() {
		return addName;
	}

	public String getMesg() {
		return mesg;
	}

	public String getColor() {
		return color;
	}

	public int getId() {
		return id;
	}

	public String getGrade() {
		return level;
	}

	public void setGrade(String grade) {
		this.level = grade;
	}

}
